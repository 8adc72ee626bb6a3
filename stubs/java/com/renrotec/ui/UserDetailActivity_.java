/* Interim stand-in, only until the profiles issue (7) brings com.renrotec.ui.UserDetailActivity into the
   build: the class AndroidAnnotations makes from it, which the moments screens start with extra "userId".
   Drop this file and its include line (pom.xml, issue 6) when issue 7 is merged. */
package com.renrotec.ui;

import android.app.Activity;

public class UserDetailActivity_ extends Activity {
}
