package app.subservice.callback;

import com.google.android.play.core.assetpacks.AppHelpers;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.ProfileRole;

import java.util.function.Function;

public final class DistributorProfileMapper implements Function {

    @Override
    public Object apply(Object obj) {
        return AppHelpers.toLocalProfile((Profile) obj, ProfileRole.Distributor);
    }
}
