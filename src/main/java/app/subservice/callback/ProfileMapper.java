package app.subservice.callback;

import com.clj.fastble.data.BleDevice;
import com.google.android.play.core.assetpacks.AppHelpers;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.ProfileR1;
import com.norlabex.mars.beans.roast.ProfileRole;

import java.util.function.Function;

/**
 * Kind 0 maps a BLE device, kind 1 a master profile, any other kind a user profile.
 */
public final class ProfileMapper implements Function {
    public final int kind;

    public ProfileMapper(int value) {
        kind = value;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                return ((BleDevice) obj).getMac();
            case 1:
                Profile profile = (Profile) obj;
                profile.setData(new ProfileR1());
                return AppHelpers.toLocalProfile(profile, ProfileRole.Master);
            default:
                return AppHelpers.toLocalProfile((Profile) obj, ProfileRole.User);
        }
    }
}
