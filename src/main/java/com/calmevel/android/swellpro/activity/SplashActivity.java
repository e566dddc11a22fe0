/*
 * Launch screen with no layout: 500 ms after onCreate it chooses the next screen from stored
 * preferences, starts it and finishes itself. Without a chosen status it opens
 * ChooseStatusActivity. Otherwise the value from PrefsHelper.getMapLanguage decides: "zh" opens
 * HomeActivity, "en" opens FlightCheckActivity, "here" or "bao" open GoogleChinaActivity, and
 * anything else opens HomeActivity.
 */
package com.calmevel.android.swellpro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.calmevel.android.swellpro.main.activity.ChooseStatusActivity;
import com.calmevel.android.swellpro.main.base.UserPrefs;
import com.calmevel.android.swellpro.util.PrefsHelper;

public class SplashActivity extends AppCompatActivity {

    private void launchNext() {
        launchDelayed();
    }

    private void launchDelayed() {
        new Handler().postDelayed(() -> {
            Class<?> aClass;
            if (UserPrefs.getInstance().isStatusChosen()) {
                String startPage = PrefsHelper.getMapLanguage(this);
                if (startPage != null) {
                    // Sentinel for "no match", so an unknown start page leaves every mapped branch
                    // below untaken.
                    char c = 65535;
                    // String switch in hash form: each case first matches the hashCode and then
                    // confirms with equals, so a different string sharing a hash is treated as no
                    // match. For example, "en" hashes to 101*31+110 = 3241 and "zh" to 122*31+104
                    // = 3886.
                    switch (startPage.hashCode()) {
                        case 3198960:
                            if (startPage.equals("here")) {
                                c = 2;
                                break;
                            }
                            break;
                        case 97296:
                            if (startPage.equals("bao")) {
                                c = 3;
                                break;
                            }
                            break;
                        case 3241:
                            if (startPage.equals("en")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 3886:
                            if (startPage.equals("zh")) {
                                c = 0;
                                break;
                            }
                            break;
                    }
                    // Codes 2 and 3 share a target; the sentinel or any other code falls to
                    // HomeActivity.
                    if (c == 0) {
                        aClass = HomeActivity.class;
                        navigate(this, aClass);
                    } else if (c == 1) {
                        aClass = FlightCheckActivity.class;
                        navigate(this, aClass);
                    } else if (c == 2 || c == 3) {
                        aClass = GoogleChinaActivity.class;
                        navigate(this, aClass);
                    } else {
                        aClass = HomeActivity.class;
                        navigate(this, aClass);
                    }
                } else {
                    aClass = HomeActivity.class;
                    navigate(this, aClass);
                }
            } else {
                aClass = ChooseStatusActivity.class;
                navigate(this, aClass);
            }
            // Runs on every path; an unknown or null start page opens the home screen first.
            finish();
        }, 500);
    }

    /**
     * Builds an explicit intent for targetClass using the given context and starts it from this
     * activity.
     */
    protected void navigate(Context context, Class<?> targetClass) {
        startActivity(new Intent(context, targetClass));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getApplicationContext();

        launchNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
