/*
 * Shows the failed-payment screen, closing it when tv_Back is tapped. If a StatusResponse arrives
 * as the "paymentResponse" extra, its trace is appended to the layout's message.
 */
package com.rentarel.TelrPayment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.R;
import com.telr.mobile.sdk.entity.response.status.StatusResponse;

/**
 * Shown by the payment page when a payment is not completed. Going back returns to the packages
 * screen that started the payment.
 */
public class FailedTransactionActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_transaction);

        TextView msg = findViewById(R.id.text_payment_result);
        StatusResponse statusResponse = getIntent().getParcelableExtra("paymentResponse");
        // Without a response or a trace the layout's text stays as it is. Otherwise trace T turns
        // text M into "M : T".
        if (statusResponse != null && statusResponse.getTrace() != null) {
            msg.setText(msg.getText() + " : " + statusResponse.getTrace());
        }

        tv_Back = findViewById(R.id.tv_Back);
        tv_Back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_Back) {
            // Finishing returns to whichever screen lies below this one in the back stack.
            finish();
        }
    }
}
