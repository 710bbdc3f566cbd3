/*
 * Lets the user pick any image through a content chooser, copies it byte for byte into a new cache
 * file, and shows it from that file. The cached path survives recreation through the saved state
 * but the preview does not, so after a restore only the path remains. Next checks that the file
 * still exists and that the text is not blank before calling the host.
 */
package com.ralrenex.lorvinex.induce;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrenex.lorvinex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * First step of an induce: pick a photo (copied into the cache, where ResultActivity deletes it)
 * and write a short text, then hand both to the host's PhotoListener.
 */
public class PhotoFragment extends Fragment implements View.OnClickListener {

    private static final int REQUEST_TAKE_PHOTO = 1;

    public interface PhotoListener {
        void onPhotoTaken(String photoPath, String editText);
    }

    private ImageView photoImage;
    private EditText textEdit;
    /**
     * Null until a copy succeeds or a saved path is restored; once set by a copy, it is an
     * absolute path in the app's cache directory.
     */
    private String photoPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_induce_photo, container, false);
        photoImage = (ImageView) view.findViewById(R.id.induce_photo_image);
        textEdit = (EditText) view.findViewById(R.id.induce_photo_text);
        view.findViewById(R.id.induce_photo_take).setOnClickListener(this);
        view.findViewById(R.id.induce_photo_next).setOnClickListener(this);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("user_photo_path");
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("user_photo_path", photoPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.induce_photo_take:
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            break;
        case R.id.induce_photo_next:
            String text = textEdit.getText().toString().trim();
            // Checking that the file exists, not just that the path is non-null, also rejects a
            // restored path whose file is gone.
            if (photoPath == null || !new File(photoPath).exists()) {
                Toast.makeText(getActivity(), "请先选一张照片", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(text)) {
                Toast.makeText(getActivity(), "请输入感应的文字", Toast.LENGTH_SHORT).show();
            } else {
                ((PhotoListener) getActivity()).onPhotoTaken(photoPath, text);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The timestamp gives each pick its own file name, so earlier picks remain in the
            // cache.
            File file = new File(getActivity().getCacheDir(), "induce_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes both streams even when the copy fails partway.
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks and stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                // The path is stored only after the whole copy, so a failure keeps the previous
                // photo, while the partial file stays in the cache.
                photoPath = file.getAbsolutePath();
                photoImage.setImageURI(Uri.fromFile(file));
            } catch (Exception e) {
                Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
