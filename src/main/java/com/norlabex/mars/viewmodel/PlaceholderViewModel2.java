/*
 * A final BaseViewModel built only with null application and repository.
 */
package com.norlabex.mars.viewmodel;

public final class PlaceholderViewModel2 extends BaseViewModel {

    protected PlaceholderViewModel2() {
        super(null, null);

    }
}
