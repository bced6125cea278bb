package com.talravel.cutpastephotoeditor;

import android.support.v7.app.AppCompatActivity;

/** The screen that Save on the Rotate screen opens. */
public class CuttedActivity extends AppCompatActivity {
}
