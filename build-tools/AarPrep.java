// Build step: makes the AARs Maven resolved usable. For each AAR listed in target/aar/aar-classpath.txt it
// jetifies the pre-AndroidX ones, unpacks it under target/aar/, puts its classes into target/classes and
// writes the -S arguments and package names that aapt needs.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Takes the build's target directory as its only argument. For each AAR it may jetify it, unpacks
 * it into target/aar/<name>, and copies the classes of its jars into target/classes. It then
 * records the res folder and manifest package for aapt, and finally writes two files from what was
 * collected.
 */
public class AarPrep {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        Path aarDir = target.resolve("aar");
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        // Trimming drops a trailing newline, which would otherwise stay attached to the last path
        // after the split.
        String list = Files.readString(aarDir.resolve("aar-classpath.txt")).trim();
        List<String> resArgs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String path : list.split(File.pathSeparator)) {
            File aar = new File(path);
            // Only a final ".aar" is stripped, so /repo/appcompat-1.2.0.aar unpacks into
            // target/aar/appcompat-1.2.0. Two AARs with the same file name share one directory.
            Path out = aarDir.resolve(aar.getName().replaceAll("\\.aar$", ""));
            if (needsJetifier(aar)) {
                // The jetified copy sits beside the unpacked folders, and from here on it replaces
                // the original for every later step.
                File jetified = aarDir.resolve("jetified-" + aar.getName()).toFile();
                // The processor is built from the jetifier's default mapping config.
                Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null);
                // A single input-to-output mapping, so this call transforms just this one AAR.
                processor.transform2(Collections.singleton(new FileMapping(aar, jetified)), true, true);
                aar = jetified;
            }
            unzip(aar, out);
            for (File jar : jars(out)) {
                unzip(jar, classes);
            }
            File res = out.resolve("res").toFile();
            // The manifest is read whether or not res exists. An AAR without AndroidManifest.xml
            // makes readString throw and stops the step.
            String manifest = Files.readString(out.resolve("AndroidManifest.xml"));
            // A regex over the raw text, not an XML parse: the first package="..." wins, so
            // package="androidx.appcompat" yields androidx.appcompat.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // Both are required. An AAR with res but no package attribute adds neither value,
            // which keeps the two lists the same length.
            if (res.isDirectory() && m.find()) {
                resArgs.add("-S " + res.getAbsolutePath());
                packages.add(m.group(1));
            }
        }
        // Arguments are joined by spaces, e.g. "-S /t/aar/a/res -S /t/aar/b/res", and packages by
        // colons, e.g. "a.b:c.d". Empty lists write empty files.
        Files.writeString(aarDir.resolve("aapt-res-args.txt"), String.join(" ", resArgs));
        Files.writeString(aarDir.resolve("aapt-extra-packages.txt"), String.join(":", packages));
    }

    /** Pre-AndroidX: its classes reference android.support and no androidx. */
    static boolean needsJetifier(File aar) throws Exception {
        // Only classes.jar is inspected, so jars under libs/ never decide the outcome. An AAR
        // without classes.jar counts as not needing it.
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry entry = zip.getEntry("classes.jar");
            if (entry == null) {
                return false;
            }
            boolean support = false, androidx = false;
            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                while (jar.getNextEntry() != null) {
                    // ISO-8859-1 maps each byte to exactly one char. The binary class data
                    // therefore becomes a searchable string, and package paths in its constant
                    // pool can be found by substring.
                    String body = new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1);
                    support |= body.contains("android/support/");
                    androidx |= body.contains("androidx/");
                }
            }
            // Mixed references, or neither kind, both give false.
            return support && !androidx;
        }
    }

    /**
     * Returns classes.jar when present, then every .jar in libs/. listFiles gives null when libs/
     * is missing, and that case is skipped.
     */
    static List<File> jars(Path out) {
        List<File> jars = new ArrayList<>();
        File classesJar = out.resolve("classes.jar").toFile();
        if (classesJar.isFile()) {
            jars.add(classesJar);
        }
        File[] libs = out.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
        if (libs != null) {
            Collections.addAll(jars, libs);
        }
        return jars;
    }

    static void unzip(File zipFile, Path dest) throws Exception {
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // Entries whose normalized path falls outside dest, such as "../x", are skipped by
                // the check below.
                Path p = dest.resolve(e.getName()).normalize();
                if (e.isDirectory() || !p.startsWith(dest)) {
                    continue;
                }
                // Directory entries are skipped, so parent folders are created here on demand.
                Files.createDirectories(p.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    // Service registration files from several jars are concatenated so that each
                    // jar's providers stay listed. Any other duplicate is replaced by the last jar
                    // unpacked.
                    if (e.getName().startsWith("META-INF/services/") && Files.exists(p)) {
                        Files.write(p, in.readAllBytes(), java.nio.file.StandardOpenOption.APPEND);
                    } else {
                        Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
