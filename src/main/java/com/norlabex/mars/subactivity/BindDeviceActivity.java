/*
 * Binds to the SubsvrDevice service and talks to it through Messenger messages, with replies
 * arriving on IncomingHandler via replyMessenger. When the connection comes up it sends code 1001
 * and then 1213, each carrying replyMessenger as replyTo; on destroy it sends 1002 before
 * unbinding. Replies 1212, 1213 and 1217 carry a Bundle with Device data, which is acted on only
 * while the activity is at least resumed. Sends are skipped while serviceMessenger is null, as it
 * is before the connection and after a disconnect.
 */
package com.norlabex.mars.subactivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.norlabex.mars.Common;
import com.norlabex.mars.beans.Device;
import com.norlabex.mars.subservice.SubsvrDevice;

import java.util.List;

public class BindDeviceActivity extends AppCompatActivity {
  {
    new Device();
  }

  /**
   * Set as soon as bindService is called, not when the connection completes; onDestroy checks it
   * so the 1002 send and unbind happen only once.
   */
  public boolean bound = false;

  public final Messenger replyMessenger = new Messenger(new IncomingHandler());
  /**
   * Null until onServiceConnected and again after onServiceDisconnected.
   */
  public Messenger serviceMessenger;
  public final BoundServiceConnection connection = new BoundServiceConnection();


  public final class IncomingHandler extends Handler {
    @Override public final void handleMessage(Message msg) {
      switch (msg.what) {
        case 1212: {
          Object messageObject = msg.obj;

          // Replies whose obj is missing or not a Bundle are ignored without any effect.
          if (messageObject == null)
            return;

          if (!(messageObject instanceof Bundle))
            return;

          Bundle data = (Bundle)messageObject;
          List<Device> devices = (List<Device>)data.getSerializable(Common.D);

          // Only the first device in the list is used; an empty list does nothing.
          if (devices.size() > 0) {
            Device availableDevice = devices.get(0);
            bindDevice(availableDevice);
          }

          break;
        }
        case 1213: {
          Object messageObject = msg.obj;

          if (messageObject == null)
            return;

          if (!(messageObject instanceof Bundle))
            return;

          Bundle data = (Bundle)messageObject;
          int error = data.getInt(Common.B);

          // Any non-negative value under Common.B counts as success; with -1, for example, no
          // device is bound.
          if (error >= 0) {
            Device v = (Device) data.getSerializable(Common.C);
            bindDevice(v);
          }

          break;
        }
        case 1217: {
          Object messageObject = msg.obj;

          if (messageObject == null)
            return;

          if (messageObject instanceof Bundle) {
            Bundle data = (Bundle) messageObject;

            Device v0 = (Device) data.getSerializable(Common.C);
            Device v = (Device) data.getSerializable(Common.C);

            updateBoundDevice(v);
          }

          break;
        }
      }
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = new Intent(getApplicationContext(), SubsvrDevice.class);
    bindService(intent, connection, Context.BIND_AUTO_CREATE);
    bound = true;
  }

  @Override public final void onDestroy() {
    super.onDestroy();

    if (bound) {
      Messenger messenger = serviceMessenger;

      Message msg = Message.obtain(null, 1002);

      // Skipped if the service connection never came up or was lost; a RemoteException is
      // swallowed so unbinding below still happens.
      if (messenger != null && msg != null) {
        try {
          msg.replyTo = replyMessenger;
          messenger.send(msg);
        } catch (RemoteException e) {
        }
      }

      unbindService(connection);
      bound = false;
    }
  }

  public final class BoundServiceConnection implements ServiceConnection {
    @Override public final void onServiceConnected(ComponentName className, IBinder service) {
      Messenger initialMessenger = new Messenger(service);
      serviceMessenger = initialMessenger;

      // Sent with replyMessenger as replyTo so the service can answer on IncomingHandler; 1213
      // follows on the same messenger.
      Message msg = Message.obtain(null, 1001);
      Messenger messenger = serviceMessenger;

      if (messenger != null && msg != null) {
        try {
          msg.replyTo = replyMessenger;
          messenger.send(msg);
        } catch (RemoteException e) {
        }
      }

      messenger = serviceMessenger;
      msg = Message.obtain(null, 1213);

      if (messenger != null && msg != null) {
        try {
          msg.replyTo = replyMessenger;
          messenger.send(msg);
        } catch (RemoteException e) {
        }
      }
    }

    @Override public final void onServiceDisconnected(ComponentName arg0) {
      serviceMessenger = null;
    }
  }

  private void bindDevice(Device v) {
    // Acts only while resumed; a reply arriving while the activity is in the background is
    // dropped.
    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
      onResume();
    }
  }

  private void updateBoundDevice(Device v) {
    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

    }
  }
}
