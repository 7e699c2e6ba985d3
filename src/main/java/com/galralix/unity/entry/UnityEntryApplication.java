/*
 * Runs module initializers when the application starts. It reads the comma-separated cla_list
 * value from the manifest meta-data. For each name, it loads com.galralix.unity.<name> by
 * reflection and calls that class's init(Application, ApplicationInfo).
 */
package com.galralix.unity.entry;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class UnityEntryApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String cla_list = applicationInfo.metaData.getString("cla_list");
            // A value without commas becomes a one-element array. Names are not trimmed, so "a,b"
            // yields com.galralix.unity.a and com.galralix.unity.b, while "a, b" looks up a class
            // name containing a space.
            if(cla_list!=null && !cla_list.isEmpty()) {
                //如果有多个类加入逗号
                String[] classNames = new String[]{cla_list};
                if(cla_list.indexOf(",")>=0)
                    classNames = cla_list.split(",");
                for(int i=0; i<classNames.length; i++){
                    String clsName = "com.galralix.unity." + classNames[i];

                    //通用的初始化方式，各玩法模块最好能太共享该方法实现。
                    initClassByName(clsName, applicationInfo);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void initClassByName(String clsName, ApplicationInfo applicationInfo){
        //通过反射创建SDK入口类
        try {
            Class<?> clazz = Class.forName(clsName);
            Method methodInit = clazz.getMethod("init", Application.class, ApplicationInfo.class);

            // init must be public and static, since getMethod finds only public methods and invoke
            // ignores the receiver for static ones. Any failure, such as a missing class, is
            // printed, and the loop moves on to the next name.
            methodInit.invoke(clazz, this, applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
