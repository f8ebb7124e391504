/*
 * Stand-in for the Play billing AIDL interface (not on Maven Central): the members the app calls.
 * The app implements none of it; the store app hands it in through bindService, and here no store
 * is there, so no purchase is ever made.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj instanceof IInAppBillingService) {
                return (IInAppBillingService) obj;
            }
            // Unlike the AIDL-generated stub, a remote binder gives null here, not a proxy.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
