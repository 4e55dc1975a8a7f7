package com.brirador.neuron.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirador.utils.Vector_;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The rows of a blotter's table model, with filtering on.
 */
class FilterTableModelTest {

    @Test
    void removingAShownRowWhileFilteredDeletesThatMessage() {
        FilterTableModel model = new FilterTableModel() {
            public Object getMessageValue(Object aMsg, int columnIndex) { return aMsg; }
            public Object getValueAt(int rowIndex, int columnIndex) { return getRow(rowIndex); }
        };
        model.dataVector.addAll(Arrays.asList("a", "b", "c"));
        model.filterVector = new Vector_();
        model.filterVector.addAll(Arrays.asList("b", "c")); // the filter shows b and c
        model.filterflag = true;

        model.removeRow(0); // b, the first row shown

        assertEquals(Arrays.asList("a", "c"), model.dataVector);
        assertEquals(Arrays.asList("c"), model.filterVector);
    }
}
