/*
 * Marker type with no members, implemented by AffiliateDataRepository.
 */
package com.dortefen.jiazheng.modules.affiliate;

public interface AffiliateDataSource {
}
