/*
 * Defines a Binder IPC contract for reading typed configuration values, looked up by package name
 * and category, optionally narrowed by a key, with a caller-supplied default. Its nested stub runs
 * on the service side: it decodes each incoming transaction by code (1 to 11) and calls the
 * matching abstract getter. The private proxy runs on the client side and packs the same arguments
 * in the same order under the same codes. asInterface returns the stub directly when caller and
 * service share a process, and otherwise wraps the binder in a proxy. Booleans travel as ints, so
 * both sides must agree on the code, the argument order and the encoding of every method.
 */
package com.evrovan.udp.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConfigRetriever extends IInterface {

    /**
     * The default is written into the request alongside the lookup strings, so what comes back for
     * a missing value depends entirely on the service-side implementation.
     */
    float getFloatConfig(String pkgName, String category, float defValue) throws RemoteException;

    /**
     * Scoped getters send the key as a third string between category and the default; the stub
     * reads it back in that same position.
     */
    float getScopedFloatConfig(String pkgName, String category, String key, float defValue) throws RemoteException;

    int getIntConfig(String pkgName, String category, int defValue) throws RemoteException;

    int getScopedIntConfig(String pkgName, String category, String key, int defValue) throws RemoteException;

    long getLongConfig(String pkgName, String category, long defValue) throws RemoteException;

    long getScopedLongConfig(String pkgName, String category, String key, long defValue) throws RemoteException;

    /**
     * Takes no arguments and uses transaction code 1; the result is whatever string the service
     * wrote, which Parcel.readString returns as null if the service wrote null.
     */
    String getConfig() throws RemoteException;

    String getStringConfig(String pkgName, String category) throws RemoteException;

    String getScopedStringConfig(String pkgName, String category, String key) throws RemoteException;

    boolean getScopedBooleanConfig(String pkgName, String category, String key, boolean defValue) throws RemoteException;

    boolean getBooleanConfig(String pkgName, String category, boolean defValue) throws RemoteException;

    /**
     * Service-side base: a service subclasses this, implements the getters, and hands the instance
     * out as its binder.
     */
    abstract class ConfigRetrieverStub extends Binder implements ConfigRetriever {

        public ConfigRetrieverStub() {
            // Registering the descriptor lets queryLocalInterface find this object in the same
            // process, which is what allows asInterface to skip the proxy.
            attachInterface(this, "com.evrovan.udp.push.IConfigRetriever");
        }

        /**
         * A null binder, for example one from a service that is not yet connected, yields null
         * rather than a proxy.
         */
        public static ConfigRetriever asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(
                    "com.evrovan.udp.push.IConfigRetriever");
            // The instanceof check guards against a local object registered under the same
            // descriptor that does not implement this interface.
            if (iin != null && iin instanceof ConfigRetriever) {
                return (ConfigRetriever) iin;
            }
            // Only reached for a remote binder, so every call on the returned object becomes a
            // synchronous cross-process transaction.
            return new ConfigRetrieverProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every case reads arguments in exactly the order the proxy wrote them; reordering reads
         * on one side without the other would assign package, category and key to the wrong
         * parameters.
         */
        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            String config;
            boolean b;
            switch (code) {
                // Answers the framework's descriptor query with the same string that the proxy
                // writes as its interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.evrovan.udp.push.IConfigRetriever");
                    return true;
                case 1:
                    // enforceInterface compares the token at the head of the parcel with this
                    // descriptor and throws SecurityException on a mismatch, so a caller using
                    // another interface's codes is rejected.
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    config = getConfig();
                    // writeNoException must come before the result, because the proxy calls
                    // readException first and only then reads the value.
                    reply.writeNoException();
                    reply.writeString(config);
                    return true;
                case 2:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    // Java evaluates arguments left to right, so the first readString becomes
                    // pkgName, the second becomes category, and the int becomes defValue, matching
                    // the proxy's write order.
                    int ii = getIntConfig(data.readString(), data.readString(),
                            data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ii);
                    return true;

                case 3:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    long l = getLongConfig(data.readString(), data.readString(),
                            data.readLong());
                    reply.writeNoException();
                    reply.writeLong(l);
                    return true;

                case 4:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    float f = getFloatConfig(data.readString(),
                            data.readString(), data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(f);
                    return true;

                case 5:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    // A boolean arrives as an int: 1 decodes to true and 0 to false, and so would
                    // any other nonzero value.
                    boolean bb = getBooleanConfig(data.readString(),
                            data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    // The result is encoded back as 1 or 0, which the proxy turns into a boolean
                    // with != 0.
                    reply.writeInt(bb ? 1 : 0);
                    return true;

                case 6:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    String ss = getStringConfig(data.readString(),
                            data.readString());
                    reply.writeNoException();
                    reply.writeString(ss);
                    return true;

                case 7:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    // Three strings are read in the order pkgName, category, key, then the int
                    // default, matching the proxy's order under code 7.
                    int r = getScopedIntConfig(data.readString(), data.readString(),
                            data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(r);
                    return true;

                case 8:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    long sl = getScopedLongConfig(data.readString(),
                            data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(sl);
                    return true;

                case 9:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    float sf = getScopedFloatConfig(data.readString(),
                            data.readString(), data.readString(), data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(sf);
                    return true;

                case 10:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    // Same boolean encoding as code 5, with the key read as the third string.
                    b = getScopedBooleanConfig(data.readString(),
                            data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(b ? 1 : 0);
                    return true;

                case 11:
                    data.enforceInterface(
                            "com.evrovan.udp.push.IConfigRetriever");
                    String sss = getScopedStringConfig(data.readString(),
                            data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(sss);
                    return true;

            }
            // Codes not handled here go to Binder, which handles the framework's own codes and
            // reports any others as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper. Each method obtains two pooled parcels, writes the token and
         * arguments, makes a blocking transact, and reads the status and then the result.
         */
        private static class ConfigRetrieverProxy implements ConfigRetriever {
            /**
             * The remote binder that every transact goes through; asBinder also returns it.
             */
            private IBinder remote;

            ConfigRetrieverProxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getConfig() throws RemoteException {
                // Parcels come from a pool; the finally block returns both even when transact or
                // readException throws, so a failing call does not leak them.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    // Flags 0 means a two-way call: the thread blocks until the service has filled
                    // _reply.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service wrote in place of writeNoException, and
                    // it must run before the result is read so the status header is consumed
                    // first.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getIntConfig(String pkgName, String category, int defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    // The default is sent as an int after the two strings, in the slot that case 2
                    // reads with readInt.
                    _data.writeInt(defValue);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getLongConfig(String pkgName, String category,
                                      long defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    _data.writeLong(defValue);
                    // Code 3 must stay paired with the long read and write on both sides; a
                    // mismatch would misread the parcel.
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public float getFloatConfig(String pkgName, String category,
                                        float defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    _data.writeFloat(defValue);
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getBooleanConfig(String pkgName, String category,
                                            boolean defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    // Encodes true as 1 and false as 0, the form case 5 decodes with != 0.
                    _data.writeInt(defValue ? 1 : 0);
                    remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero reply counts as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getStringConfig(String pkgName, String category) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    // Code 6 carries no default, so a missing value can only be signalled by the
                    // string the service returns, such as null.
                    remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getScopedIntConfig(String pkgName, String category, String key,
                                          int defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    // The key is written after category, which is the position case 7 reads it
                    // from.
                    _data.writeString(key);
                    _data.writeInt(defValue);
                    remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getScopedLongConfig(String pkgName, String category, String key,
                                            long defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    _data.writeString(key);
                    _data.writeLong(defValue);
                    remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public float getScopedFloatConfig(String pkgName, String category, String key,
                                              float defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    _data.writeString(key);
                    _data.writeFloat(defValue);
                    // Code 9 pairs with the float read in case 9; the reply is read with readFloat
                    // after the status check.
                    remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getScopedBooleanConfig(String pkgName, String category, String key,
                                                  boolean defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    _data.writeString(key);
                    // The same 1/0 boolean encoding as the unscoped variant, here under code 10.
                    _data.writeInt(defValue ? 1 : 0);
                    remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getScopedStringConfig(String pkgName, String category,
                                                String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.evrovan.udp.push.IConfigRetriever");
                    _data.writeString(pkgName);
                    _data.writeString(category);
                    _data.writeString(key);
                    // Code 11 takes three strings and no default, mirroring the unscoped string
                    // lookup.
                    remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }
}
