/*
 * Wraps the platform SubscriptionManager, taken once from the application context and shared
 * through a lazily created singleton, and reaches three of its methods by reflection. Lookups by
 * ICCID scan the list that getAvailableSubscriptionInfoList returns, so each ICCID-based method
 * yields null or -1, or does nothing, when that call fails or no entry matches. A display-name
 * change by ICCID goes through that lookup, then a guard against overwriting an existing name,
 * then the reflective setDisplayName by subscription id.
 */
package com.valnero.lpa.ui.euicc;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SubManagerWrapper {

    /**
     * Every reflective call resolves the method on this object's runtime class and invokes it on
     * this object.
     */
    private final SubscriptionManager subscriptionManager;

    private static volatile SubManagerWrapper instance;

    /**
     * When non-null, get returns this instance before looking at the shared one.
     */
    private static SubManagerWrapper testInstance;

    private SubManagerWrapper(Context context) {
        subscriptionManager = context.getSystemService(SubscriptionManager.class);
    }

    /**
     * Double-checked locking: instance is volatile, and the second null check inside the lock
     * stops two threads from both creating one. The application context is used, so the singleton
     * holds no activity.
     */
    public static SubManagerWrapper get(Context context) {
        if (testInstance != null) {
            return testInstance;
        }
        if (instance == null) {
            synchronized (SubManagerWrapper.class) {
                if (instance == null) {
                    instance = new SubManagerWrapper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * getMethod finds only public methods, inherited ones included. Any of the three caught
     * reflective failures prints a trace and returns null. An exception thrown by the target
     * method arrives wrapped in InvocationTargetException, so it also gives null.
     */
    public List getAvailableSubscriptionInfoList() {
        Class<? extends SubscriptionManager> subscriptionManagerClass = subscriptionManager.getClass();
        try {
            Method method = subscriptionManagerClass.getMethod("getAvailableSubscriptionInfoList");
            return (List) method.invoke(subscriptionManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Failures are printed and swallowed, so the caller cannot tell whether the name was set.
     */
    public void setDisplayName(String name, int subId, int nameSource) {
        Class<? extends SubscriptionManager> subscriptionManagerClass = subscriptionManager.getClass();
        try {
            Method method = subscriptionManagerClass.getMethod("setDisplayName", String.class, int.class, int.class);
            method.invoke(subscriptionManager, name, subId, nameSource);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values passed through as nameSource. Only NAME_SOURCE_CARRIER gets special treatment in the
     * ICCID overload below.
     */
    public static final int NAME_SOURCE_CARRIER_ID = 0;
    public static final int NAME_SOURCE_SIM_SPN = 1;
    public static final int NAME_SOURCE_USER_INPUT = 2;
    public static final int NAME_SOURCE_CARRIER = 3;
    public static final int NAME_SOURCE_SIM_PNN = 4;

    /**
     * An empty current name is always replaced. A non-empty one is kept when the source is
     * NAME_SOURCE_CARRIER or when the new name equals it. For example, with old name "A", new name
     * "B" and user input as the source, the name is set to "B".
     */
    public void setDisplayName(String displayName, String iccid, int nameSource) {
        SubscriptionInfo subscriptionInfo = getSubScriptionByIccid(iccid);

        if (subscriptionInfo == null) {
            return;
        }

        CharSequence oldName = subscriptionInfo.getDisplayName();
        if (!TextUtils.isEmpty(oldName)) {
            if (nameSource == NAME_SOURCE_CARRIER) {
                return;
            }
            // String.equals matches only another String with the same characters, so an old name
            // of another CharSequence type never counts as equal.
            if (displayName.equals(oldName)) {
                return;
            }
        }

        setDisplayName(displayName, subscriptionInfo.getSubscriptionId(), nameSource);
    }

    /**
     * Uses NAME_SOURCE_USER_INPUT, so any different existing name is overwritten.
     */
    public void setDisplayName(String displayName, String iccid) {
        setDisplayName(displayName, iccid, NAME_SOURCE_USER_INPUT);
    }

    /**
     * -1 stands for no matching subscription, including when the list cannot be read.
     */
    public int getSubScriptionIdByIccid(String iccid) {
        SubscriptionInfo subscriptionInfo = getSubScriptionByIccid(iccid);
        if (subscriptionInfo == null) {
            return -1;
        }
        return subscriptionInfo.getSubscriptionId();

    }

    /**
     * iccid must not be null, since equals is called on it. The first entry whose ICCID matches is
     * returned. The result is null when the list is unavailable or nothing matches.
     */
    public SubscriptionInfo getSubScriptionByIccid(String iccid) {
        List subscriptionInfoList = getAvailableSubscriptionInfoList();
        if (subscriptionInfoList == null) {
            return null;
        }

        for (int i = 0; i < subscriptionInfoList.size(); i++) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) subscriptionInfoList.get(i);
            if (iccid.equals(subscriptionInfo.getIccId())) {
                return subscriptionInfo;
            }
        }

        return null;
    }

    /**
     * Same reflective pattern as the list call: the result is null if the method is absent,
     * inaccessible or throws.
     */
    public SubscriptionInfo getActiveSubscriptionInfoForIcc(String icc) {
        Class<? extends SubscriptionManager> subscriptionManagerClass = subscriptionManager.getClass();
        try {
            Method method = subscriptionManagerClass.getMethod("getActiveSubscriptionInfoForIcc", String.class);
            return (SubscriptionInfo) method.invoke(subscriptionManager, icc);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
