// Stand-in for Fast Android Networking's image view (see AndroidNetworking): shows the default image,
// then the photo at the URL once it has been fetched through the same client and setting.
package com.androidnetworking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ANImageView extends ImageView {

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int resId) {
        setImageResource(resId);
    }

    public void setImageUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        AndroidNetworking.client.newCall(new Request.Builder().url(AndroidNetworking.url(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (response.isSuccessful() && bitmap != null) {
                    post(() -> setImageBitmap(bitmap));
                }
            }
        });
    }
}
