package managerfile;

import android.net.Uri;

import com.manager.fs.FileEntry2;

/**
 * Answers the questions a running task asks through Task.requestInput. The answer is written into
 * the state and posted back with task.postEvent(5, state).
 * <p>
 * State results: 1 overwrite, 2 skip, 3 cancel, 4 resume, 5 rename. done applies the answer to all
 * later questions of the same kind.
 */
public interface TaskCallback {

    void onStateChange(Task task, State state);

    /**
     * Kind of callback that reports a task's completion itself; such a task ends with result
     * code 3 instead of 0, and no success message is shown for it.
     */
    interface Completed extends TaskCallback {
    }

    class State {
        /** 1 name conflict, 3 abort, 4 alert, 5 authorization, 6 recycle, 7 encrypt, 8 decrypt, 9 net disk, 10 adb. */
        public final int type;
        public int result;
        public boolean done;
        /** Arguments the task passed with the request. */
        public Object[] args;

        public State(int type) {
            this.type = type;
        }
    }

    class FileState extends State {
        public FileEntry2 src;
        public FileEntry2 dst;
        public String sourcePath;
        public boolean resume;

        public FileState() {
            super(1);
        }
    }

    class RecycleState extends State {
        public String path;

        public RecycleState() {
            super(6);
        }
    }

    class EncryptState extends State {
        public String password;
        public boolean encryptFilename;
        public String email;

        public EncryptState() {
            super(7);
        }
    }

    class DecryptState extends State {
        /** Null when the user cancelled. */
        public String password;
        public boolean noPassword;

        public DecryptState() {
            super(8);
        }
    }

    class NetdiskState extends State {
        public String localPath;
        public String remotePath;
        public Uri uri;
        public String account;
        /** True for an upload. */
        public boolean flag;

        public NetdiskState() {
            super(9);
        }
    }

    class AdbState extends State {
        public String packageName;
        public long size;
        public String apkPath;

        public AdbState() {
            super(10);
        }
    }
}
