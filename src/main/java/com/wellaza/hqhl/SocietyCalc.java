/*
 * Builds an Android screen that estimates monthly contributions: the user enters a base and a fund
 * amount and picks a city, a household type and a fund rate. The rate percentage and the city,
 * type and rate choices are loaded from the bundled data.json by parseData, which has to run
 * before any picker opens or calc runs. On confirm, calc clamps both amounts into fixed ranges and
 * applies six personal/company percentage pairs to the base. It then adds the fund amount times
 * the chosen rate to both sides and shows the personal, company and combined totals. Of the picked
 * values, calc reads only the rate; the city and type texts are shown but not used.
 */
package com.wellaza.hqhl;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SocietyCalc extends AppCompatActivity {
    TextView sumRes;
    TextView personRes;
    TextView compRes;

    // 城市
    TextView cityValue;
    // 户籍
    TextView typeValue;
    // 缴纳比例
    TextView rateValue;
    EditText baseValue;
    EditText fundValue;
    Button minBtn;
    Button syncBtn;
    Button confirm;
    ImageButton cityBtn;
    ImageButton typeBtn;
    ImageButton rateBtn;

    // 常量
    double minBase = 4927.00, maxBase = 24633.0;
    /**
     * calc clamps the fund amount into [minFund, maxFund], just as the base is clamped into
     * [minBase, maxBase].
     */
    double minFund = 2480.00, maxFund = 28017.0;
    // 各项缴纳系数
    double[][] calcRates = {{8.0, 16.0}, {0.5, 0.5},
            {0.0, 0.16}, {0.0, 0.0}, {2.0, 10.5}, {0.0, 1.5}};

    // 类别
    List<String> types = new ArrayList<String>();
    /**
     * Parallel to rateStrs: the same index holds the numeric percentage and its picker label, so
     * currentRate can map a label back to its number.
     */
    List<Integer> rates = new ArrayList<Integer>();
    List<String> rateStrs = new ArrayList<String>();
    /**
     * Parallel to cities: cities.get(i) lists the cities of provinces.get(i), which is the shape
     * the two-level picker expects.
     */
    List<String> provinces = new ArrayList<String>();
    List<List<String>> cities = new ArrayList<List<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_calc);
        setTitle("社保计算");

        sumRes = findViewById(R.id.sumRes);
        personRes = findViewById(R.id.personRes);
        compRes = findViewById(R.id.compRes);
        cityValue = findViewById(R.id.cityValue);
        typeValue = findViewById(R.id.typeValue);
        rateValue = findViewById(R.id.rateValue);
        baseValue = findViewById(R.id.baseValue);
        fundValue = findViewById(R.id.fundValue);

        minBtn = findViewById(R.id.minBtn);
        syncBtn = findViewById(R.id.syncBtn);
        confirm = findViewById(R.id.confirm);
        cityBtn = findViewById(R.id.cityBtn);
        typeBtn = findViewById(R.id.typeBtn);
        rateBtn = findViewById(R.id.rateBtn);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        minBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMin();
            }
        });
        syncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSync();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calc();
            }
        });
        cityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCityPickerView();
            }
        });
        typeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypePickerView();
            }
        });
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatePickerView();
            }
        });

        TextWatcher baseWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rejects a leading zero followed by another digit, so "05" is cut back to "0",
                // while "0.5" passes. setText fires this watcher again, and the shortened text
                // then passes every check, so it does not loop.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    baseValue.setText(s.subSequence(0, 1));
                    baseValue.setSelection(1);
                    return;
                } else if (s.toString().startsWith(".")) {
                    baseValue.setText("0.");
                    baseValue.setSelection(2);
                    return;
                } else if (s.toString().contains(".")) {
                    // Keeps at most two decimals: for "12.345", indexOf is 2 and 6-1-2=3>2, so the
                    // text becomes subSequence(0,5) = "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        baseValue.setText(s);
                        baseValue.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Applies the same leading-zero, leading-dot and two-decimal rules to the fund field.
        TextWatcher fundWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    fundValue.setText(s.subSequence(0, 1));
                    fundValue.setSelection(1);
                    return;
                } else if (s.toString().startsWith(".")) {
                    fundValue.setText("0.");
                    fundValue.setSelection(2);
                    return;
                } else if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        fundValue.setText(s);
                        fundValue.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        baseValue.addTextChangedListener(baseWatcher);
        fundValue.addTextChangedListener(fundWatcher);

        parseData();
        // Starts with every result shown as "****" until the first successful calc.
        setResult(null, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 响应返回按钮
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void parseData() {
        StringBuilder sb = new StringBuilder();
        AssetManager am = getAssets();
        BufferedReader br = null;
        try {
            // Joins the asset's lines without separators. JSON tolerates this, but any newline
            // inside a string value would be lost.
            br = new BufferedReader(new InputStreamReader(am.open("data.json")));
            String line;
            while((line = br.readLine()) != null){
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject jo = JSON.parseObject(sb.toString());

        // 解析省、城市信息
        JSONArray provArr = jo.getJSONArray("provinces");
        for (int i = 0; i < provArr.size(); i++) {
            JSONObject prov = (JSONObject) provArr.get(i);
            String provName = prov.getString("name");
            // 跳过无用项
            if (provName.equals("请选择") || !prov.containsKey("type"))
                continue;
            Integer type = prov.getInteger("type");
            List<String> itemCities = new ArrayList<String>();
            // 直辖市
            if (type == 0) {
                itemCities.add(provName);
            } else {
                JSONArray cityArr = prov.getJSONArray("sub");
                for (int j = 0; j < cityArr.size(); j++) {
                    JSONObject city = (JSONObject) cityArr.get(j);
                    String city_name = city.getString("name");
                    // 跳过无用项
                    if (city_name.equals("请选择") || !prov.containsKey("type"))
                        continue;
                    itemCities.add(city_name);
                }
            }
            // Provinces and city lists are appended together here, keeping their indices aligned.
            provinces.add(provName);
            cities.add(itemCities);
        }
        JSONArray typeArr = jo.getJSONArray("types");
        for (int i = 0; i < typeArr.size(); i++) {
            types.add(typeArr.getString(i));
        }
        JSONArray rateArr = jo.getJSONArray("rates");
        for (int i = 0; i < rateArr.size(); i++) {
            // Each rate is stored twice: an entry 12 yields 12 in rates and "12%" in rateStrs.
            rates.add(rateArr.getIntValue(i));
            rateStrs.add(String.valueOf(rateArr.getIntValue(i)) + "%");
        }
    }

    private void showCityPickerView() {
        OptionsPickerView pv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String city_str = provinces.get(options1) + "-" + cities.get(options1).get(options2);
                cityValue.setText(city_str);
            }
        })
                .setTitleText("所在城市")
                .setCancelText("取消")
                .setSubmitText("确认")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pv.setPicker(provinces, cities);//二级选择器
        pv.show();
    }

    private void showTypePickerView() {
        OptionsPickerView pv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                typeValue.setText(types.get(options1));
            }
        })
                .setTitleText("户籍性质")
                .setCancelText("取消")
                .setSubmitText("确认")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pv.setPicker(types);//一级选择器
        pv.show();
    }

    private void showRatePickerView() {
        OptionsPickerView pv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                rateValue.setText(rateStrs.get(options1));
            }
        })
                .setTitleText("缴纳比例")
                .setCancelText("取消")
                .setSubmitText("确认")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pv.setPicker(rateStrs);//一级选择器
        pv.show();
    }

    String value2String(double d) {
        // Formats with the default locale's grouping and at most two decimals, rounding up:
        // 1234.561 becomes "1,234.57".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.UP);
        // Sums of cents carry binary noise (2003.33 adds up to 2003.3300000000002), which UP would
        // round to 2003.34: rounding at the sixth decimal first drops that noise.
        return nf.format(Math.round(d * 1e6) / 1e6);
    }

    void setResult(Double p, Double c) {
        // A null amount means "not computed" and shows "****".
        String pstr = p == null ? "****" : value2String(p);
        String cstr = c == null ? "****" : value2String(c);
        String sstr = "****";
        // The total appears only when both parts are known. It is formatted from the raw sum, not
        // from the two formatted strings.
        if (p != null && c != null) {
            sstr = value2String(p + c);
        }
        sumRes.setText(sstr);
        personRes.setText("个人缴纳（元）\n" + pstr);
        compRes.setText("企业缴纳（元）\n" + cstr);
    }

    /**
     * Checks only that the fields are non-empty. It does not check that they parse, and the city
     * and type fields are not checked.
     */
    boolean isValid() {
        return baseValue.getText().length() > 0
                && fundValue.getText().length() > 0
                && rateValue.getText().length() > 0;
    }

    double currentRate() {
        String per = rateValue.getText().toString();
        // Relies on the text being one of rateStrs, as the rate picker sets it, and returns the
        // integer percentage at the same index.
        int index = rateStrs.indexOf(per);
        return rates.get(index);
    }

    double currentBase() {
        // Double.parseDouble throws NumberFormatException if the field text is not a number.
        return Double.parseDouble(baseValue.getText().toString());
    }

    double currentFund() {
        return Double.parseDouble(fundValue.getText().toString());
    }

    void setMin() {
        // String.valueOf on a double writes "4927.0". The base watcher accepts this because it has
        // only one decimal.
        baseValue.setText(String.valueOf(minBase));
    }

    void setSync() {
        // Copies the base text verbatim, so the fund watcher applies its own rules to the copied
        // value.
        fundValue.setText(baseValue.getText());
    }

    void calc() {
        // Leaves the displayed results untouched when any required field is empty.
        if (!isValid()) {
            return;
        }
        double pSum = 0, cSum = 0;
        double rate = currentRate(), base = currentBase(), fund = currentFund();
        // 基数按上下限取值
        base = Math.max(minBase, Math.min(maxBase, base));
        fund = Math.max(minFund, Math.min(maxFund, fund));

        // Each calcRates row is a {personal, company} percentage pair, and each item is rounded to
        // cents before summing. With a base of 10000, the personal side is 800+50+0+0+200+0 = 1050
        // and the company side is 1600+50+16+0+1050+150 = 2866.
        for (double[] it : calcRates) {
            pSum += Math.round(it[0] * base) / 100.0;
            cSum += Math.round(it[1] * base) / 100.0;
        }

        // 公积金：个人与企业缴纳相同
        double fsum = Math.round(fund * rate) / 100.0;
        pSum += fsum;
        cSum += fsum;
        setResult(pSum, cSum);
    }
}
