package com.valnero.lpa.ui.utils;

import android.content.Context;

import com.eastcompeace.lpa.sdk.EuiccController;

/**
 * lpa基础功能设置manager
 */

public interface ILPAManager {


    //lpa
    String lpaAid = "A0000005591010FFFFFFFF8900000100";
    //更新卡
    String updateAid = "A000000533C000FF860000000427";

    /**
     * 获取更新卡url
     * @return
     */
    String getUpdateUri();

    /**
     * 打开更新卡通道
     */
    void openChannel();


    /**
     * 关闭更新卡通道
     */
    void closeChannel();

    /**
     * 获取IMEI号码
     */
    String getIMEI(Context context);


    /**
     * 获取设置名字的次数
     * @return
     */
    int getSetDisplayNameTimes();

    /**
     * 获取卡槽
     * @return
     */
    int getSlot(Context context);

    /**
     * 设置卡槽
     * @param slot
     */
    void setSlot(int slot);

    /**
     * 获取euiccController 对象
     * @return
     * @throws Exception
     */
    EuiccController getEuiccController() throws Exception;

    /**
     * Reports the outcome of init: success with no value, or failed carrying the exception. The
     * AID fields above are implicitly public static final constants.
     */
    interface CallBack{
        void success();
        void failed(Exception e);

    }


    /**
     * 初始化
     * @param context
     * @param callBack
     */
    void init(Context context, CallBack callBack);

}
