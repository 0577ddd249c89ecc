// Stand-in for the Mobile Ads SDK's settings service, under the names the app's code calls.
package c.b.b.a.e.a;

import android.os.RemoteException;

public interface xm2 {
    void I1(do2.a_2 listener) throws RemoteException;

    void t5(nb adapterCreator) throws RemoteException;

    void O0() throws RemoteException;

    void P7(String unused, c.b.b.a.c.b_2<?> task) throws RemoteException;

    void B1(e_2 configuration) throws RemoteException;
}
