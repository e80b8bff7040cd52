// Stand-in for ImageSelector 2 (com.yuyh.library.imgsel), which no registry here serves:
// opens the platform's camera, saves the photo it returns and answers with
// its path as "result".
package com.yuyh.library.imgsel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class ISCameraActivity extends ISListActivity {

    @Override
    protected Intent pickIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Override
    protected String save(Intent data) throws Exception {
        Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (bitmap == null) return super.save(data);
        File file = new File(getCacheDir(), "imgsel_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Override
    protected Intent answer(String path) {
        return new Intent().putExtra("result", path);
    }
}
