/*
 * Runs on the UI thread when a recommendation reply is null or has a non-zero code, and sets the
 * adapter's load status from the fragment's RecommendRetry counter.
 */
package com.dortefen.jiazheng.fragment;

class HomeFragment$10$2 implements Runnable {
   final HomeFragment$10 listener;
   HomeFragment$10$2(HomeFragment$10 listener) {
	      this.listener = listener;
	   }
   public void run() {
      // A counter of 0 or 1 shows status 3 and counts up. At 2 it shows status 1 and resets, so
      // repeated failures cycle 3, 3, 1.
      if(this.listener.homeFragment.RecommendRetry <= 1) {
         this.listener.homeFragment.adapter.setLoadStatus(3, this.listener.homeFragment.hasMore);
         ++this.listener.homeFragment.RecommendRetry;
      } else {
         this.listener.homeFragment.adapter.setLoadStatus(1, this.listener.homeFragment.hasMore);
         this.listener.homeFragment.RecommendRetry = 0;
      }

   }
}
