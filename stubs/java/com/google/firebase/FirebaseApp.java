// Stand-in for com.google.firebase.FirebaseApp (Firebase, served only on Google's Maven): the app's one default
// instance and its data-collection switch, which the user-experience plan turns on and off. No data is collected.
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private volatile boolean dataCollectionDefaultEnabled = true;

    public static FirebaseApp getInstance() {
        return DEFAULT;
    }

    public void setDataCollectionDefaultEnabled(boolean enabled) {
        dataCollectionDefaultEnabled = enabled;
    }

    public boolean isDataCollectionDefaultEnabled() {
        return dataCollectionDefaultEnabled;
    }
}
