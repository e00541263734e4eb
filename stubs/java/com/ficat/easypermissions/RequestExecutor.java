// Stand-in for EasyPermissions (not served here): asks for permissions through the platform and reports the result to its callback.
package com.ficat.easypermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.ficat.easypermissions.bean.Permission;

import java.util.ArrayList;
import java.util.List;

public class RequestExecutor {
    private final Activity activity;
    private final String[] permissions;
    private boolean retry;

    RequestExecutor(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /** With true, a refused request is asked once more when the platform allows asking again. */
    public RequestExecutor autoRetryWhenUserRefuse(boolean retry, RequestAgainListener listener) {
        this.retry = retry;
        return this;
    }

    /** Reports at once when every permission is held; otherwise asks the platform. */
    public void result(ResultReceiver receiver) {
        List<Permission> results = new ArrayList<>();
        boolean all = true;
        for (String name : permissions) {
            boolean granted = activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
            results.add(new Permission());
            all &= granted;
        }
        if (all) {
            receiver.onPermissionsRequestResult(true, results);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.executor = this;
        fragment.receiver = receiver;
        activity.getFragmentManager().beginTransaction().add(fragment, "easypermissions").commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(permissions, 1);
    }

    public interface ResultReceiver {
        void onPermissionsRequestResult(boolean grantAll, List<Permission> results);
    }

    public interface RequestAgainListener {
    }

    /** Headless fragment that receives the platform's answer. */
    public static class PermissionFragment extends Fragment {
        RequestExecutor executor;
        ResultReceiver receiver;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grants) {
            List<Permission> results = new ArrayList<>();
            // Empty arrays mean the request was cancelled.
            boolean all = names.length > 0, askAgain = false;
            for (int i = 0; i < names.length; i++) {
                boolean granted = grants[i] == PackageManager.PERMISSION_GRANTED;
                results.add(new Permission());
                all &= granted;
                askAgain |= !granted && shouldShowRequestPermissionRationale(names[i]);
            }
            if (!all && askAgain && executor.retry) {
                executor.retry = false;
                requestPermissions(names, 1);
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            receiver.onPermissionsRequestResult(all, results);
        }
    }
}
