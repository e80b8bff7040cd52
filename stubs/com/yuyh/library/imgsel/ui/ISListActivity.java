// Stand-in for ImageSelector 2 (com.yuyh.library.imgsel), which no registry here serves:
// opens the platform's image picker, copies the picked image to a file and
// answers with its path in the "result" list.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ISListActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) startActivityForResult(pickIntent(), PICK);
    }

    protected Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /** Writes what the picker returned to a file in the cache folder; null when nothing came back. */
    protected String save(Intent data) throws Exception {
        if (data == null || data.getData() == null) return null;
        File file = new File(getCacheDir(), "imgsel_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return file.getAbsolutePath();
    }

    protected Intent answer(String path) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        return new Intent().putStringArrayListExtra("result", list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        try {
            if (resultCode == RESULT_OK) path = save(data);
        } catch (Exception ignored) {
            // an unreadable pick counts as none
        }
        if (path == null) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, answer(path));
        finish();
    }
}
