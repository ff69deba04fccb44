/*
 * Inflates the example layout, gives its StackImageView five URIs that all point at one drawable,
 * builds the stack and shows a toast on click. The list is set before initViews, which builds the
 * children from it.
 */
package com.cyveza.stackimageview.customviews;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.cyveza.stackimageview.R;

import java.util.ArrayList;

/**
 * The README's example: a StackImageView from res/layout/activity_example.xml showing five images
 * (the library's own placeholder drawable), so three images and a "+2".
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);

        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // An android.resource URI built from the package name and the drawable id lets Glide
            // load a local drawable through the same URL string path.
            urls.add("android.resource://" + getPackageName() + "/" + R.drawable.ic_image_placeholder_icon);
        }
        StackImageView stackImageView = findViewById(R.id.stackImageView);
        stackImageView.setUrlStringArrayList(urls);
        stackImageView.initViews();
        stackImageView.setStackImageViewClickListener(() ->
                Toast.makeText(this, "Stack clicked", Toast.LENGTH_SHORT).show());
    }
}
