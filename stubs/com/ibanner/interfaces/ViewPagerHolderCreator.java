/** Stand-in for ibanner (no public artifact): gives Banner a new holder for each page. */
package com.ibanner.interfaces;

public interface ViewPagerHolderCreator<VH extends ViewPagerHolder<?>> {
    VH createViewHolder();
}
