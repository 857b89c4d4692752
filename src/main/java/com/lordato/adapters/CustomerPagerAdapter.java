/*
 * Pages the customer edit screen. The general fragment is always at position 0, and the
 * verification fragment, built from data, is at position 1 only when needOpenVerification is true.
 * getCount follows the list size, so it is 1 or 2.
 */
package com.lordato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lordato.fragments.EditCustomerGeneralFragment;
import com.lordato.fragments.EditCustomerVerificationFragment;
import com.lordato.models.CustomerDetails;
import com.lordato.models.EditCustomerModel.EditCustomer;
import com.lordato.models.customertags.CustomerTags;

import java.util.ArrayList;
import java.util.List;

public class CustomerPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();

    public CustomerPagerAdapter(FragmentManager fm, CustomerDetails customerDetails, EditCustomer data
            , CustomerTags customerTags, boolean needOpenVerification, String openTabId) {

        super(fm);
        mFragmentList.add(0, EditCustomerGeneralFragment
                .newInstance(customerDetails, customerTags, needOpenVerification, openTabId));

        // data reaches only the verification page; with needOpenVerification false it goes unused
        // and the pager shows one page.
        if (needOpenVerification) {
            mFragmentList.add(1, EditCustomerVerificationFragment
                    .newInstance(data));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Both pages get an empty title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
