package co.midavio.hotel.activity;

public class ItemImagesGrid extends android.support.v7.app.AppCompatActivity {
}
