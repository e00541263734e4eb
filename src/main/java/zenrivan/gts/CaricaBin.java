/*
 * Lets the user pick a watch-face .bin file, copies it into a companion app's watch skin folders
 * on external storage, then offers to launch that app. onCreate reads the launch extras and stored
 * preferences and decides which companion package to target. It then configures one StorageChooser
 * in one of two modes: single-file selection, or two-file selection that pairs a .bin with a .png
 * or .gif preview. The selection listeners do all the copying and then show a dialog whose buttons
 * launch the companion app or close the activity. filePicker is built inside onCreate and shown at
 * its end, so every path either builds it or returns early.
 */
package zenrivan.gts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialog;
import com.bestsoft32.tt_fancy_gif_dialog_lib.TTFancyGifDialogListener;
import com.codekidlabs.storagechooser.Content;
import com.codekidlabs.storagechooser.StorageChooser;
import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import zenrivan.gts.ads.RatingEntry;
import zenrivan.gts.watchfaces.R;

public class CaricaBin extends AppCompatActivity {
    /**
     * Shared builder: onCreate first sets the memory bar and custom path options, then each branch
     * adds its own settings and builds filePicker from it.
     */
    private StorageChooser.Builder pickerBuilder = new StorageChooser.Builder();
    private StorageChooser filePicker;
    /**
     * Position picked in the three-item replace list. The list callback writes it, and it is used
     * both to index MainActivity.watchFaceGroups and to choose the dialog icon.
     */
    public int selectedIndex;
    /**
     * Read in onCreate for the stored target application and the column setting.
     */
    WatchFacePreferences helper;

    /**
     * Returns the versionCode of the com.xiaomi.hm.health package, or 0 when the lookup throws, as
     * it does when the package is not installed. With 0, the 6401 check in onCreate treats a
     * missing app like an old one.
     */
    public int getMiFitVersionCode()
    {
        try {
            return this.getPackageManager().getPackageInfo("com.xiaomi.hm.health", 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Depth-first walk that appends to the caller's list every regular file whose extension is
     * exactly lowercase "bin", recursing into each subdirectory. A missing or unreadable directory
     * makes listFiles return null and adds nothing. A file named "x.BIN" is skipped because the
     * comparison is case-sensitive.
     */
    public void collectBinFiles(String directoryName, List<File> files) {
        File directory = new File(directoryName);

        // get all the files from a directory
        File[] fList = directory.listFiles();

        if (fList != null){
            for (File file : fList) {
                if (file.isFile() && FilenameUtils.getExtension(file.getName()).equals("bin")) {
                    files.add(file);
                } else if (file.isDirectory()) {
                    collectBinFiles(file.getAbsolutePath(), files);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bin_layout);
        // These options apply to both picker modes; each branch below adds the rest.
        pickerBuilder.withMemoryBar(false);
        pickerBuilder.allowCustomPath(true);
        // Defaults used when the activity starts without extras: the three-slot flow (binBip true)
        // rather than the two-file flow.
        boolean binBip = true;
        boolean foundM = false;
        boolean binBipNew = false;
        boolean amazfit = false;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Whenever any extras exist, both keys must be present as booleans; a missing key
            // yields null, and unboxing it in the cast throws.
            binBip = (boolean) extras.get("binBip");
            binBipNew = (boolean) extras.get("binBipNew");
        }

        // Localized labels for the picker UI.
        Content style = new Content();
        style.setCreateLabel(getString(R.string.create));
        style.setInternalStorageText(getString(R.string.storage));
        style.setCancelLabel(getString(R.string.cancel));
        style.setSelectLabel(getString(R.string.select));
        style.setOverviewHeading(getString(R.string.drive));

        // Read once here; only the two-file branch uses it, to reject versions below 6401.
        int versionCode = getMiFitVersionCode();
        helper = new WatchFacePreferences();

        // where selects the target companion app, as explained below. columns is the stored column
        // preference, and here it only decides the picker mode.
        int where = helper.getApplication(getApplicationContext());
        int columns = helper.getDefaultColumns(getApplicationContext());

        // A stored application of -1 means no preference was saved. In that case the Mi Fit
        // package is probed first and the Amazfit app is used only when Mi Fit is absent.
        // Application 1 forces Mi Fit; any other value looks only for the Amazfit app.
        if (where != -1) {
            if (where == 1){
                foundM = getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health") != null;
            } else if (getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager") != null) {
                amazfit = true;
            }
        } else {
            foundM = getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health") != null;
            if (!foundM && getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager") != null) {
                amazfit = true;
            }
        }

        // Effectively final copies so the anonymous listeners can read them.
        final boolean finalBinBip = binBip;
        final boolean finalAmazfit = amazfit;

        // Two-file mode is used only when binBipNew is true and columns equals 1; every other
        // combination takes the single-file branch. Example: binBipNew true with columns 2 still
        // gets the single-file picker.
        if (!binBipNew || columns != 1) {
            // Multi-select is disabled, so in this mode only the OnSelectListener receives the
            // choice.
            pickerBuilder.withActivity(this).withFragmentManager(getFragmentManager()).setMemoryBarHeight(1.5f).disableMultiSelect().withContent(style).setType("file");
            filePicker = pickerBuilder.build();
            // Cancelling the picker ends the activity without copying anything.
            filePicker.setOnCancelListener(new StorageChooser.OnCancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            });
            filePicker.setOnSelectListener(new StorageChooser.OnSelectListener() {
                @Override
                public void onSelect(String path) {
                    // Splits the path on dots and compares the last piece, case-sensitively, with
                    // "bin". A path with no dot yields the whole path as that piece and is
                    // rejected.
                    String[] exp = path.split("\\.");
                    if (!exp[exp.length-1].equals("bin")) {
                        finish();
                        ToastCompat.makeText(CaricaBin.this, getString(R.string.filenonvalido), Toast.LENGTH_LONG).show();
                    } else if (finalBinBip) {
                        MaterialSimpleListAdapter radioDialogDialog = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
                            @Override
                            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem view) {
                                // Stored in the field so the icon switch after the copy sees the
                                // same index.
                                selectedIndex = index;
                                CharSequence title = view.getContent();

                                try {
                                    String ids = "XXX";
                                    // When the list is null or too short, "XXX" is used as the
                                    // folder id and the picked item's label as the title.
                                    if (MainActivity.watchFaceGroups != null && MainActivity.watchFaceGroups.size() > selectedIndex) {
                                        // getIds may hold several folder ids separated by ";", and
                                        // the same file is copied into each. Example: "a;b" writes
                                        // a/a.bin and b/b.bin under watch_skin_local.
                                        ids = MainActivity.watchFaceGroups.get(selectedIndex).getIds();
                                        title = MainActivity.watchFaceGroups.get(selectedIndex).getTitle();
                                    }
                                    String[] wfs = ids.split(";");
                                    for (int i = 0; i < wfs.length; ++i) {
                                        File fROM = new File(path);
                                        File toFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/" + wfs[i] + "/" + wfs[i] + ".bin");
                                        // FileUtils.copyFile creates missing parent folders. An
                                        // IOException stops the remaining copies, so ids handled
                                        // earlier already hold the new file.
                                        FileUtils.copyFile(fROM, toFolder);
                                    }
                                } catch (IOException e) {
                                    ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    finish();
                                    return;
                                }

                                // The confirmation icon follows the picked position; an index
                                // outside 0 to 2 leaves id at 0.
                                int id = 0;
                                switch (selectedIndex) {
                                    case 0:
                                        id = R.drawable.wf1;
                                        break;
                                    case 1:
                                        id = R.drawable.wf2;
                                        break;
                                    case 2:
                                        id = R.drawable.wf3;
                                        break;
                                }

                                // Confirmation dialog: the positive button launches the
                                // com.huami.watch.hmwatchmanager app, or shows a toast when it has
                                // no launch intent. Both buttons end the activity.
                                new MaterialDialog.Builder(CaricaBin.this).
                                        onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog d, DialogAction n) {
                                                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");
                                                if (launchIntent == null) {
                                                    ToastCompat.makeText(CaricaBin.this, getString(R.string.noAMAZFIT), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                    startActivity(launchIntent);//null pointer check in case package name was not found
                                                }
                                                finish();
                                            }
                                        }).
                                        onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                finish();
                                            }
                                        }).
                                        title(title).
                                        content(R.string.aiuto_2_old).
                                        positiveText(getString(R.string.apriAMAZFIT)).
                                        negativeText(getString(R.string.cancel)).
                                        iconRes(id).
                                        show();

                                // The list dialog is closed only after the confirmation dialog has
                                // been shown.
                                dialog.dismiss();
                            }
                        });

                        // Order matters: positions 0, 1 and 2 map to the first three entries of
                        // watchFaceGroups and to the icons wf1, wf2 and wf3 in the switch above.
                        MaterialSimpleListItem itemOne = new MaterialSimpleListItem.Builder(CaricaBin.this).
                                content("Digital watch").
                                icon(R.drawable.wf1).
                                backgroundColor(Color.WHITE).
                                build();

                        MaterialSimpleListItem itemTwo = new MaterialSimpleListItem.Builder(CaricaBin.this).
                                content("Enjoying Christmas").
                                icon(R.drawable.wf2).
                                backgroundColor(Color.WHITE).
                                build();

                        MaterialSimpleListItem itemThree = new MaterialSimpleListItem.Builder(CaricaBin.this).
                                content("1024").
                                icon(R.drawable.wf3).
                                backgroundColor(Color.WHITE).
                                build();

                        radioDialogDialog.add(itemOne);
                        radioDialogDialog.add(itemTwo);
                        radioDialogDialog.add(itemThree);

                        // The dialog only shows the adapter's items; the adapter callback above
                        // handles the selection.
                        new MaterialDialog.Builder(CaricaBin.this).title(R.string.scegli_wf_da_rimpiazzare).adapter(radioDialogDialog, null).show();
                    } else {

                        // binBip false: copies the same file under fixed ids into the
                        // com.xiaomi.hm.health folders. The first two ids go into both watch_skin
                        // and watch_skin_local, the last two only into watch_skin_local.
                        try {
                            //Copio il file in watch skins e locale watch skins
                            File fROM = new File(path);
                            File toFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin/" + "60da9d369bfd3a811a00ff4e7189bca6" + ".bin");
                            File toFolder1 =  new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + "60da9d369bfd3a811a00ff4e7189bca6" + "/" + "60da9d369bfd3a811a00ff4e7189bca6" + ".bin");

                            // Copies run in order. An IOException skips the rest and the dialog,
                            // leaving the earlier targets already written.
                            FileUtils.copyFile(fROM,toFolder);
                            FileUtils.copyFile(fROM,toFolder1);

                            File fROM1 = new File(path);
                            File toFolder2 = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin/" + "48508aaa0de220901d08a9dc910a99d0" + ".bin");
                            File toFolder3 =  new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + "48508aaa0de220901d08a9dc910a99d0" + "/" + "48508aaa0de220901d08a9dc910a99d0" + ".bin");

                            FileUtils.copyFile(fROM1,toFolder2);
                            FileUtils.copyFile(fROM1,toFolder3);

                            File fROM2 = new File(path);
                            File toFolder4 = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + "31949fd7a39bf8f0453d8d216ea4a448" + "/" + "31949fd7a39bf8f0453d8d216ea4a448" + ".bin");

                            FileUtils.copyFile(fROM2,toFolder4);

                            File fROM3 = new File(path);
                            File toFolder5 = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + "9365410d4330f4681639df1a7b1ae7bd" + "/" + "9365410d4330f4681639df1a7b1ae7bd" + ".bin");

                            FileUtils.copyFile(fROM3,toFolder5);



                            // finalBinBip is always false in this branch, so the message is
                            // aiuto_3_old and the gif is cor.
                            TTFancyGifDialog.Builder dStyle = new TTFancyGifDialog.Builder(CaricaBin.this).
                                    setTitle(getString(R.string.applicaWF)).
                                    setMessage(finalBinBip ? getString(R.string.aiuto_2_old) : getString(R.string.aiuto_3_old)).
                                    setPositiveBtnText(getString(R.string.apriMIFIT)).
                                    setPositiveBtnBackground("#000000").
                                    setNegativeBtnText(getString(R.string.cancel)).
                                    setNegativeBtnBackground("#bdbdbd").
                                    setGifResource(finalBinBip ? R.drawable.gif1 : R.drawable.cor).
                                    isCancellable(true);

                            // The positive button launches com.xiaomi.hm.health, or shows a toast
                            // when it has no launch intent. Both buttons then end the activity.
                            dStyle.OnPositiveClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health");
                                    if (launchIntent == null) {
                                        ToastCompat.makeText(CaricaBin.this, getString(R.string.noMIFIT), Toast.LENGTH_SHORT).show();
                                    } else {
                                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        startActivity(launchIntent);//null pointer check in case package name was not found
                                    }
                                    finish();
                                }
                            }).OnNegativeClicked(new TTFancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    finish();
                                }
                            }).build();
                        } catch (IOException e) {
                            ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }});
        } else {
            // Requires a com.xiaomi.hm.health versionCode of at least 6401 unless the
            // com.huami.watch.hmwatchmanager app was chosen. A missing package reports 0 and is
            // rejected. Example: versionCode 6400 with amazfit false stops here with a toast.
            if (versionCode < 6401 && !finalAmazfit) {
                finish();
                ToastCompat.makeText(this, getString(R.string.versioneMifitErrata), Toast.LENGTH_LONG).show();
                return;
            }
            // Multi-select stays enabled here, which is what lets onDone below receive the
            // selected paths.
            pickerBuilder.withActivity(this).withFragmentManager(getFragmentManager()).setMemoryBarHeight(1.5f).withContent(style).setType("file");
            filePicker = pickerBuilder.build();
            filePicker.setOnCancelListener(new StorageChooser.OnCancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            });
            // This mode does not accept a single selection; it shows the file-count hint and
            // closes.
            filePicker.setOnSelectListener(new StorageChooser.OnSelectListener() {
                @Override
                public void onSelect(String path) {
                    finish();
                    ToastCompat.makeText(CaricaBin.this, getString(R.string.numero_file_selezionabili), Toast.LENGTH_LONG).show();
                }
            });
            filePicker.setOnMultipleSelectListener(new StorageChooser.OnMultipleSelectListener() {

                String firstFile;
                String secondFile;
                // binToken and pngToken hold the index (0 or 1) in paths of the .bin and of the
                // image.
                boolean binFound = false, pngFound = false;
                int binToken = -1, pngToken = -1;

                @Override
                public void onDone(ArrayList<String> paths) {
                    // Exactly two paths are required. Any other count only shows the hint and
                    // leaves the activity open.
                    if (paths.size() == 2) {
                        firstFile = paths.get(0);
                        secondFile = paths.get(1);

                        // Unlike the single-file branch, extensions match case-insensitively here,
                        // and the image may be .png or .gif. Example: "face.BIN" and "prev.gif"
                        // give binToken 0 and pngToken 1.
                        String[] firstDotted = firstFile.split("\\.");
                        if (firstDotted[firstDotted.length - 1].toUpperCase().equals("BIN")) {
                            binFound = true;
                            binToken = 0;
                        } else if (firstDotted[firstDotted.length - 1].toUpperCase().equals("PNG")
                                || firstDotted[firstDotted.length - 1].toUpperCase().equals("GIF")) {
                            pngFound = true;
                            pngToken = 0;
                        }

                        String[] secondDotted = secondFile.split("\\.");
                        if (secondDotted[secondDotted.length - 1].toUpperCase().equals("BIN")) {
                            binFound = true;
                            binToken = 1;
                        } else if (secondDotted[secondDotted.length - 1].toUpperCase().equals("PNG")
                                || secondDotted[secondDotted.length - 1].toUpperCase().equals("GIF")) {
                            pngFound = true;
                            pngToken = 1;
                        }


                        // Both kinds must be present; two .bin files set only binFound and fall
                        // through to the hint.
                        if (binFound && pngFound) {
                            File binFile = new File(paths.get(binToken));
                            File pngFile = new File(paths.get(pngToken));

                            try {
                                // Opens the selected .bin itself in "rws" mode and overwrites its
                                // first 32 bytes with a fixed header from RatingEntry.hexToBytes,
                                // so the source file is changed before it is copied. If this
                                // fails, a toast is shown and the flow continues.
                                RandomAccessFile raf = new RandomAccessFile(binFile, "rws");

                                byte[] buff = new byte[32];
                                raf.read(buff);

                                byte[] newBuff = RatingEntry.hexToBytes("484D4449414C00FFFFFFFFFFFFFFFFFF0F00EE0000003960FFFFFFFFFFFFFFFF");
                                raf.seek(0);
                                raf.write(newBuff);
                                raf.close();
                            } catch (IOException e) {
                                ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                            }

                            // Gathers every .bin already under the target app's watch_skin_local
                            // folder, recursing into the per-face folders, so the patched file is
                            // not installed twice.
                            List<File> list = new ArrayList<File>();
                            File wsfolder;
                            if (finalAmazfit) {
                                wsfolder = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local");
                            } else {
                                wsfolder = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local");
                            }
                            collectBinFiles(wsfolder.getPath(), list);


                            boolean alreadyPresent = false;
                            for (File f : list
                            ) {
                                try {
                                    // Byte-for-byte comparison with the patched file; the first
                                    // match stops the scan. A read error on one file shows a toast
                                    // and the scan moves on.
                                    if (FileUtils.contentEquals(f, binFile)) {
                                        alreadyPresent = true;
                                        break;
                                    }
                                } catch (IOException e) {
                                    ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                                }
                            }

                            // Each install gets a fresh random folder and random file names, so it
                            // does not overwrite an existing face folder. The image is saved with
                            // a .png extension even when a .gif was chosen.
                            if (!alreadyPresent) {
                                String idDir = UUID.randomUUID().toString();
                                String idBin = UUID.randomUUID().toString();
                                String idpng = UUID.randomUUID().toString();

                                try {
                                    if (finalAmazfit) {
                                        FileUtils.copyFile(binFile, new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/" + idDir + "/" + idBin + ".bin"));
                                        FileUtils.copyFile(pngFile, new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/" + idDir + "/" + idpng + ".png"));
                                    } else {
                                        FileUtils.copyFile(binFile, new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + idDir + "/" + idBin + ".bin"));
                                        FileUtils.copyFile(pngFile, new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.xiaomi.hm.health/files/watch_skin_local/" + idDir + "/" + idpng + ".png"));
                                    }
                                } catch (IOException e) {
                                    ToastCompat.makeText(CaricaBin.this, getString(R.string.errore_connessione), Toast.LENGTH_LONG).show();
                                    finish();
                                    return;
                                }

                                String aiuto = "";
                                String ok = "";
                                String packageName = "";
                                String messaggio = "";
                                // The final dialog's texts and package follow the same target app
                                // as the copy.
                                if (finalAmazfit) {
                                    messaggio = getString(R.string.noAMAZFIT);
                                    ok = getString(R.string.apriAMAZFIT);
                                    aiuto = getString(R.string.aiuto_2_AMA);
                                    packageName = "com.huami.watch.hmwatchmanager";
                                } else {
                                    messaggio = getString(R.string.noMIFIT);
                                    ok = getString(R.string.apriMIFIT);
                                    aiuto = getString(R.string.aiuto_2);
                                    packageName = "com.xiaomi.hm.health";
                                }

                                final String finalPackageName = packageName;
                                final String finalMessaggio = messaggio;
                                // The positive button launches the chosen package, or shows its
                                // not-installed message when it has no launch intent. Both buttons
                                // end the activity.
                                new MaterialDialog.Builder(CaricaBin.this).
                                        onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog d, DialogAction n) {
                                                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(finalPackageName);
                                                if (launchIntent == null) {
                                                    ToastCompat.makeText(CaricaBin.this, finalMessaggio, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                    startActivity(launchIntent);//null pointer check in case package name was not found
                                                }
                                                finish();
                                            }
                                        }).
                                        onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                finish();
                                            }
                                        }).
                                        contentGravity(GravityEnum.CENTER).
                                        title("").
                                        content(aiuto).
                                        positiveText(ok).
                                        negativeText(CaricaBin.this.getString(R.string.cancel)).
                                        iconRes(R.drawable.nuove_istruzioni).
                                        itemsGravity(GravityEnum.CENTER).
                                        show();

                            } else {
                                // A duplicate ends the activity without any message.
                                finish();
                            }

                        } else {
                            finish();
                            ToastCompat.makeText(CaricaBin.this, getString(R.string.numero_file_selezionabili), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ToastCompat.makeText(CaricaBin.this, getString(R.string.numero_file_selezionabili), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


        // Reached only after one branch has built filePicker; the early version return above skips
        // this call.
        filePicker.show();
    }
}
