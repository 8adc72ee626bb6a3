/* Stand-in for appcompat's ActionBarActivity (removed from appcompat 26+): the AppCompatActivity it became. */
package android.support.v7.app;

@Deprecated
public class ActionBarActivity extends AppCompatActivity {
}
