package com.talravel.cutpastephotoeditor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of the catalogue, read from one object of the reply's "product" array.
 */
public class OurApps {
    private String package_name, apps_name, logo;

    public OurApps(JSONObject json) throws JSONException {
        package_name = json.getString("package_name");
        apps_name = json.getString("apps_name");
        logo = json.getString("logo");
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getApps_name() {
        return apps_name;
    }

    public String getLogo() {
        return logo;
    }
}
