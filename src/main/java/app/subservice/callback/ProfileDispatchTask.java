package app.subservice.callback;

import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.roast.ProfileRole;

import app.api.handlers.DataRepository;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Mode 0 stores the profiles as master profiles, any other mode as user profiles.
 */
public final class ProfileDispatchTask implements Runnable {
    public final int mode;

    public final DataRepository dispatcher;

    public final List profiles;

    public ProfileDispatchTask(DataRepository forwarder, List rows, int mode) {
        this.mode = mode;
        dispatcher = forwarder;
        profiles = rows;
    }

    @Override
    public void run() {
        DataRepository forwarder = dispatcher;
        List rows = profiles;
        switch (mode) {
            case 0:
                forwarder.saveProfiles(ProfileRole.Master, DeviceModel.R1, (List) rows.stream().map(new ProfileMapper(1)).collect(Collectors.toList()));
                return;
            default:
                forwarder.saveProfiles(ProfileRole.User, DeviceModel.R1, (List) rows.stream().map(new ProfileMapper(2)).collect(Collectors.toList()));
        }
    }
}
