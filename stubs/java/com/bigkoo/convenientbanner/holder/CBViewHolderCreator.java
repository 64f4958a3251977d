// Stand-in for the ConvenientBanner library's holder factory: one holder a page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    Holder<T> createHolder();
}
