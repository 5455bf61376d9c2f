/*
 * Record filter whose accept answers true for every record, whatever it holds.
 */
package com.allavo;

class AcceptAllFilter implements RecordFilter {

    final FilterContext ctx;

    AcceptAllFilter(FilterContext ctx) {
        this.ctx = ctx;
    }

    public boolean accept(GedcomRecord2 rec) {
        return true;
    }
}
