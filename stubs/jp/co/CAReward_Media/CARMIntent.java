// Stand-in for the CAReward media SDK's reward wall activity: shows the wall page its "url" extra names.
package jp.co.CAReward_Media;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class CARMIntent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        setContentView(view);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            view.loadUrl(url);
        }
    }
}
