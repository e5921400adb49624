package jp.co.dorvevan;

import android.content.Context;
import android.content.pm.PackageManager;

public class RootChecker {

    private Context context;

    /**
     * コンストラクタ
     * @param context Context
     */
    public RootChecker(Context context)
    {
        this.context = context;
    }

    /**
     * 指定パッケージがインストールされているか確認する
     * @param data パッケージ名
     * @return インストール済みならtrue
     */
    private boolean isPackageInstalled(String data) {
        boolean chk = true;
        PackageManager pm  = this.context.getPackageManager();

        try {
             pm.getApplicationInfo(data,0);
        } catch (PackageManager.NameNotFoundException e) {
            chk = false;
        }
        return chk;
    }

    /**
     * rootの有無を確認する
     * @return suアプリがインストール済みならtrue
     */
    public boolean isRooted()
    {
        return this.isPackageInstalled("com.noshufou.android.su");
    }
}
