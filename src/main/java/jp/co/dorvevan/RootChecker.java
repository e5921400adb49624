/*
 * Reports whether the device counts as rooted by asking the PackageManager of the stored Context
 * whether one named su package is installed; the constructor's Context is the only state.
 */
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
     * @param packageName パッケージ名
     * @return インストール済みならtrue
     */
    private boolean isPackageInstalled(String packageName) {
        boolean installed = true;
        PackageManager pm  = this.context.getPackageManager();

        try {
             // Only the exception matters: getApplicationInfo throws NameNotFoundException for a
             // package that is not installed, which turns installed to false.
             pm.getApplicationInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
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
