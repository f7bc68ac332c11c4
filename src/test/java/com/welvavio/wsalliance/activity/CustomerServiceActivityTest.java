/*
 * Opens the customer service screen without logging in and waits until its image view has a
 * drawable, which shows the image loaded.
 */
package com.welvavio.wsalliance.activity;

import android.widget.ImageView;

import com.welvavio.wsalliance.AppTestBase;
import com.welvavio.wsalliance.R;

import org.junit.Test;

public class CustomerServiceActivityTest extends AppTestBase {

    @Test
    public void showsTheServiceImage() {
        CustomerServiceActivity service = launch(CustomerServiceActivity.class);
        ImageView code = service.findViewById(R.id.iv_customer_service_code);
        await(() -> code.getDrawable() != null);
    }
}
