/*
 * Shows one product's details, read from a JSON string that the launching Intent carries under the
 * "result" extra. onCreate binds the text and image views first, then setup parses the JSON and
 * fills them. A status of "0" shows the nested result object's fields. Any other status puts the
 * response's "msg" text in the title view. The Up arrow closes the screen.
 */
package com.wellaza.hqhl;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

public class ShopDetail extends AppCompatActivity {
    TextView titleName;
    TextView code;
    TextView name;
    TextView brand;
    TextView unspsc;
    TextView type;
    TextView place;
    ImageView picture;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        setTitle("商品详情");
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowCustomEnabled(true);
        }
        titleName = findViewById(R.id.titleName);
        code = findViewById(R.id.codeValue);
        name = findViewById(R.id.nameValue);
        brand = findViewById(R.id.brandValue);
        unspsc = findViewById(R.id.unspscValue);
        type = findViewById(R.id.typeValue);
        place = findViewById(R.id.placeValue);
        picture = findViewById(R.id.picture);
        // setup writes into the view fields, so it has to run after every findViewById above;
        // called earlier, those fields would still be null.
        setup();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to the
        // previous screen, and true marks the click as handled.
        if(item.getItemId() == android.R.id.home){
            finish();
            return  true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    void setup(){
        Intent intent = getIntent();
        JSONObject json = JSON.parseObject(intent.getStringExtra("result"));
        // Only status "0" reads the nested "result" object; other statuses leave the detail fields
        // empty.
        if(json.getString("status").equals("0")){
            JSONObject result = json.getJSONObject("result");
            titleName.setText(result.getString("name"));
            code.setText(result.getString("barcode"));
            name.setText(result.getString("name"));
            brand.setText(result.getString("brand"));
            unspsc.setText(result.getString("unspsc"));
            type.setText(result.getString("type"));
            String originCountry = result.getString("origincountry");
            String originPlace = result.getString("originplace");
            // A missing value or the literal text "null" counts as empty, so country "CN" with
            // place "null" displays "CN".
            if(originCountry == null || originCountry.equals("null")){
                originCountry = "";
            }
            if(originPlace == null || originPlace.equals("null")){
                originPlace = "";
            }
            place.setText(originCountry + originPlace);
            String url = result.getString("pic");
            // An absent or empty URL skips Glide, leaving whatever image the layout defines.
            if(url != null && !url.equals("")){
                Glide.with(this).load(url).into(picture);
            }

        }else {
            titleName.setText(json.getString("msg"));
        }
    }
}
