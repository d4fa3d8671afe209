/*
 * Stand-in for the app's djptr fork of ultra-ptr (in.srain.cube.views.djptr), which no registry
 * serves: the pull's position, as the served ultra-ptr's indicator keeps it.
 */
package in.srain.cube.views.djptr.indicator;

public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
