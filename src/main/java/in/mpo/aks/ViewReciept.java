package in.mpo.aks;

/**
 * Grid of receipt types of AKS University. Its fees are taken under the same service as
 * Barkatullah's (ChildServiceID "CBA", as in PayUnpaid), so it is Barkatullah's receipt grid.
 */
public class ViewReciept extends in.mpo.bu.ViewReciept {
}
