/*
 * Holds the state of one roast screen as LiveData fields that the UI observes: profile, device,
 * heat points, bean, images, flags and the finish result. The constructor creates the
 * MutableLiveData fields empty, sets busy to false, starts group at ROLE_LV0 and derives canEdit
 * from it. updateHistory writes edited notes into the loaded record and queues it for storage.
 * Callbacks such as RecordFinishCallback post into finishResult from outside. Whenever group
 * changes, canEdit must be recomputed with updatePermissions.
 */
package com.norlabex.mars.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import androidx.camera.core.processing.EventRunnable;

import api.ShareResponse;
import app.api.handlers.DataRepository;
import com.norlabex.mars.beans.Event;
import com.norlabex.mars.beans.auth.Groups;
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean;
import com.norlabex.mars.beans.cofeebean.ExpectedResult;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.roast.Heat;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.ProfileRole;
import com.norlabex.mars.beans.roast.RecordR1RoastData;
import com.norlabex.mars.persistence.entity.UserEntity;
import history.BeanHistoryRecord;
import com.norlabex.mars.persistence.entity.RoastRecord;

import java.io.File;
import java.util.List;

public class RoastViewModel2 extends BaseViewModel {
    public final MutableLiveData<Profile> profile;
    /**
     * A fixed 300 by 300 ARGB_8888 bitmap at 4 bytes per pixel, so 300*300*4 = 360,000 bytes held
     * as long as the view model lives.
     */
    public final Bitmap emptyBitmap;

    public final MutableLiveData<ExpectedResult> expectedResult;
    public final MutableLiveData<RecordR1RoastData> recordedRoast;

    public final MutableLiveData<BeanHistoryRecord> curveData;
    public final MutableLiveData<String> fileName;
    public final MutableLiveData<DeviceModel> device;
    public final MutableLiveData<String> deviceName;

    public final MutableLiveData<Heat> preheat;
    public final MutableLiveData<Heat> charge;

    public final MutableLiveData<Heat> firstCrack;
    public final MutableLiveData<Heat> drop;
    public final MutableLiveData<List<Heat>> heats;
    public final MutableLiveData<String> label;
    public final MutableLiveData<File> imageFile;
    public final MutableLiveData<File> thumbnailFile;
    public final MutableLiveData<Bitmap> chartImage;
    public final MutableLiveData<Bitmap> previewImage;
    public final MutableLiveData<Bitmap> thumbnail;
    public final MutableLiveData<Bitmap> snapshot;
    public final MutableLiveData<CoffeeRawBean> bean;
    public final MutableLiveData<Boolean> busy;
    public final MutableLiveData<List<Heat>> heatList;
    public final MutableLiveData<Boolean> canEdit;

    public final MutableLiveData<Boolean> flagB;
    public final MutableLiveData<Boolean> flagC;
    public final MutableLiveData<String> labelD;
    public final MutableLiveData<Boolean> flagE;
    /** True for the groups with advanced access (ROLE_LV3 and up), set from the user. */
    public final MutableLiveData<Boolean> isAdvancedUser;
    /**
     * Filled by RecordFinishCallback, with code 1 on success or the error code and message on
     * failure.
     */
    public final MutableLiveData<Event<ShareResponse>> finishResult;
    /**
     * Taken from UserProvider in the constructor rather than created here.
     */
    public final LiveData<UserEntity> user;
    public String currentProfileName = null;
    public Integer currentIndex = null;
    /**
     * The constructor does not set this, so it stays null until assigned; updateHistory checks for
     * that before reading it.
     */
    public LiveData<RoastRecord> record;
    /**
     * Public and mutable; canEdit does not follow a change here until updatePermissions runs
     * again.
     */
    public Groups group = Groups.ROLE_LV0;

    public RoastViewModel2(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        this.group = Groups.ROLE_LV0;
        Parcelable.Creator<ProfileRole> creator = ProfileRole.CREATOR;
        this.profile = new MutableLiveData<>();
        this.expectedResult = new MutableLiveData<>();
        this.recordedRoast = new MutableLiveData<>();
        this.curveData = new MutableLiveData<>();
        this.fileName = new MutableLiveData<>();
        this.device = new MutableLiveData<>();
        this.deviceName = new MutableLiveData<>();
        this.preheat = new MutableLiveData<>();
        this.charge = new MutableLiveData<>();
        this.firstCrack = new MutableLiveData<>();
        this.drop = new MutableLiveData<>();
        this.heats = new MutableLiveData<>();
        this.label = new MutableLiveData<>();
        this.imageFile = new MutableLiveData<>();
        this.thumbnailFile = new MutableLiveData<>();
        this.chartImage = new MutableLiveData<>();
        this.previewImage = new MutableLiveData<>();
        this.thumbnail = new MutableLiveData<>();
        this.snapshot = new MutableLiveData<>();
        this.bean = new MutableLiveData<>();
        this.busy = new MutableLiveData<>();
        // setValue stores the value at once but must run on the main thread, so the view model has
        // to be constructed there.
        this.busy.setValue(false);

        this.heatList = new MutableLiveData<>();
        new MutableLiveData<>();


        this.canEdit = new MutableLiveData<>();
        this.flagB = new MutableLiveData<>();
        this.flagC = new MutableLiveData<>();
        this.labelD = new MutableLiveData<>();
        this.flagE = new MutableLiveData<>();
        this.isAdvancedUser = new MutableLiveData<>();
        this.finishResult = new MutableLiveData<>();
        this.user = UserProvider.getUser();

        this.group = Groups.ROLE_LV0;
        // Runs after group is fixed at ROLE_LV0, so canEdit starts from that group. Because
        // updatePermissions uses postValue, canEdit.getValue() can still be null just after
        // construction.
        updatePermissions();
        emptyBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    }

    /**
     * Maps the ordinal of group onto canEdit with postValue, so it can be called from any thread;
     * the new flag reaches observers on a later main-thread pass. For example, ordinal 3 posts
     * true, while ordinal 0 or 8 posts false.
     */
    public void updatePermissions() {
        // Editing is allowed for group ordinals 1 to 7
        switch (this.group.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                canEdit.postValue(true);
                break;
            // Ordinal 0 and every ordinal above 7 land here.
            default:
                canEdit.postValue(false);
        }
    }


    /**
     * Saves edited notes of the record shown: the record's userData becomes history, the record is
     * marked for upload again (uploadTime cleared; the sync service updates the server copy) and
     * written on the serial executor. The screen's notes, note and bean follow at once. Does
     * nothing before the record has loaded.
     */
    public void updateHistory(BeanHistoryRecord history) {
        // Two levels can be missing: the record field may never have been assigned, or its value
        // may still be null. A null history also returns without any change.
        RoastRecord current = record != null ? record.getValue() : null;
        if (current == null || history == null) {
            return;
        }
        // Both changes go into the record object itself before queuing, so the queued task writes
        // the new notes with uploadTime null.
        current.userData = history;
        current.uploadTime = null;
        // These setValue calls update observers at once, so updateHistory must be called on the
        // main thread.
        curveData.setValue(history);
        label.setValue(history.getNote());
        // A history with no bean leaves the bean shown before in place.
        if (history.getCoffeeRawBean() != null) {
            bean.setValue(history.getCoffeeRawBean());
        }
        // Kind 6 gets this view model and the record; the screen already shows the edit while this
        // write is still pending.
        executors.serialExecutor.execute(new EventRunnable(6, this, current));
    }

    /**
     * Ignores modelClass and always builds a RoastViewModel2 from the factory's application and
     * repository; the unchecked cast fails at the caller if any other class is requested.
     */
    public static final class RoastViewModelFactory extends BaseViewModel.BaseViewModelFactory {

        public RoastViewModelFactory(@NonNull Application application) {
            super(application);
        }

        @Override
        public final <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new RoastViewModel2(application, repository);
        }
    }
}
