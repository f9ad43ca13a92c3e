package co.midavio.hotel.activity;

public class Ad extends android.support.v7.app.AppCompatActivity {
}
