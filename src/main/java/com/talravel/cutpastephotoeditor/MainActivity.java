package com.talravel.cutpastephotoeditor;

import android.support.v7.app.AppCompatActivity;

/** The screen that Home on the Share screen opens; the launcher. */
public class MainActivity extends AppCompatActivity {
}
