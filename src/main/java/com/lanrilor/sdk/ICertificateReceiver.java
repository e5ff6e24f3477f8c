/*
 * Defines a one-method binder interface for delivering a certificate list, with the usual Stub and
 * Proxy pair. The receiving Stub decodes calls in onTransact and invokes its own
 * handleCertificates. The calling Proxy writes the list into a parcel and blocks until the reply
 * arrives. The list travels both ways: the Stub writes it back after handling, and the Proxy reads
 * that reply into the caller's list.
 */
package com.lanrilor.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

/**
 * Receives certificates requested from the LanriLor SDK service.
 */
public interface ICertificateReceiver extends IInterface {

    public abstract static class Stub extends Binder implements ICertificateReceiver {

        private static final String DESCRIPTOR = "com.lanrilor.sdk.ICertificateReceiver";
        /**
         * Both sides must use the same code, because onTransact routes on it.
         */
        public static final int TRANSACTION_handleCertificates = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Returns the local object when the binder lives in this process, which skips parcelling,
         * and otherwise wraps it in a Proxy; null stays null.
         */
        public static ICertificateReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof ICertificateReceiver)) {
                return (ICertificateReceiver) iInterface;
            }
            return new Proxy(obj);
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_handleCertificates: {
                    // enforceInterface throws SecurityException for a parcel whose token is not
                    // DESCRIPTOR, before any data is read.
                    data.enforceInterface(DESCRIPTOR);
                    List<CertificateDefinition> certList = data.createTypedArrayList(CertificateDefinition.CREATOR);
                    handleCertificates(certList);
                    reply.writeNoException();
                    // Writing the list after writeNoException matches the Proxy's readException
                    // followed by readTypedList; changing the order on one side breaks the other.
                    reply.writeTypedList(certList);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ICertificateReceiver {

            private IBinder mRemote;

            public Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void handleCertificates(List<CertificateDefinition> certificates) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(certificates);
                    // Flag 0 makes the call synchronous, so this thread waits for the receiver;
                    // readException rethrows any exception the receiver recorded.
                    mRemote.transact(TRANSACTION_handleCertificates, _data, _reply, 0);
                    _reply.readException();
                    _reply.readTypedList(certificates, CertificateDefinition.CREATOR);
                } finally {
                    // Both parcels return to the shared pool in the finally block, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * This function is invoked in the client application, after it requests for a set of certificates.
     *
     * @param certificates the received certificates
     */
    void handleCertificates(List<CertificateDefinition> certificates) throws RemoteException;
}
