package wizz.taxi.wizzcustomer.activity;

import android.app.Activity;
import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;

public class PaymentsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payments);
    }
}
