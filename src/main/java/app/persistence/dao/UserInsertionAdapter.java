/*
 * Writes a UserEntity into the user table with INSERT OR REPLACE, binding its fourteen fields to
 * placeholders one to fourteen in declared column order. Plain strings bind directly or as NULL;
 * the two dates go through the owning UserDaoImpl's typeConverters, the group enum is stored by
 * its constant name, experiences as a long, and the vipSource array as Gson JSON text. The adapter
 * holds the dao only to reach those converters.
 */
package app.persistence.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.norlabex.mars.beans.auth.Groups;
import com.norlabex.mars.beans.auth.VipSource;
import com.norlabex.mars.persistence.db.AppDatabase;
import com.norlabex.mars.persistence.entity.UserEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInsertionAdapter extends EntityInsertionAdapter<UserEntity> {
    // Kept so bind can reach the dao's typeConverters for birth and vipExpiryDate.
    public final UserDaoImpl userDao;

    public UserInsertionAdapter(UserDaoImpl userDao, AppDatabase __db) {
        super(__db);
        this.userDao = userDao;
    }

    @Override
    public String createQuery() {
        // group is wrapped in backticks because GROUP is an SQL keyword; OR REPLACE makes a
        // conflicting existing user row get replaced instead of the insert failing.
        final String _query = "INSERT OR REPLACE INTO `user` (`email`,`id`,`nick_name`,`token_id`,`region_code`,`phone_iso_code`,`phone_code`,`phone_number`,`gender_code`,`birth`,`group`,`experiences`,`vip_expiry_date`,`vip_source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        return _query;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        String _tmpEmail = value.email;
        if (_tmpEmail == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, _tmpEmail);
        }

        String _tmpId = value.id;
        if (_tmpId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, _tmpId);
        }

        String _tmpNickName = value.nickName;
        if (_tmpNickName == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, _tmpNickName);
        }

        String _tmpTokenId = value.tokenId;
        if (_tmpTokenId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, _tmpTokenId);
        }

        String _tmpRegionCode = value.regionCode;
        if (_tmpRegionCode == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, _tmpRegionCode);
        }

        String _tmpPhoneIsoCode = value.phoneIsoCode;
        if (_tmpPhoneIsoCode == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, _tmpPhoneIsoCode);
        }

        String _tmpPhoneCode = value.phoneCode;
        if (_tmpPhoneCode == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, _tmpPhoneCode);
        }

        String _tmpPhoneNumber = value.phoneNumber;
        if (_tmpPhoneNumber == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, _tmpPhoneNumber);
        }

        String _tmpGenderCode = value.genderCode;
        if (_tmpGenderCode == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, _tmpGenderCode);
        }

        // birth is turned into a Long timestamp; a null result binds NULL in slot 10.
        Long _tmp = this.userDao.typeConverters.toTimestamp(value.birth);
        if (_tmp == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindLong(10, _tmp.longValue());
        }

        Groups _tmpGroup = value.group;
        String _tmp_1;
        if (_tmpGroup != null) {
            // Stored by enum constant name, so renaming a Groups constant changes the text that
            // new rows contain.
            _tmp_1 = _tmpGroup.name();
        } else {
            _tmp_1 = null;
        }

        if (_tmp_1 == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, _tmp_1);
        }

        // experiences is a primitive and is always bound, never NULL; an int of 120 binds as 120L.
        stmt.bindLong(12, (long)value.experiences);
        Long _tmp_2 = this.userDao.typeConverters.toTimestamp(value.vipExpiryDate);
        if (_tmp_2 == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindLong(13, _tmp_2.longValue());
        }

        VipSource[] _tmpList = value.vipSource;
        String _tmp_3;
        if (_tmpList != null) {
            // A new Gson instance serialises the whole array into one JSON array string; a null
            // array binds SQL NULL rather than any text.
            _tmp_3 = (new Gson()).toJson(_tmpList);
        } else {
            _tmp_3 = null;
        }

        if (_tmp_3 == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, _tmp_3);
        }

    }
}
