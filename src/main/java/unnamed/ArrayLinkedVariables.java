/*
 * Stores one solver row's terms, each a variable id with a float coefficient, in three parallel
 * arrays whose slots are chained through next[] in ascending id order, starting at head. add sums
 * into an existing term and drops the term once the sum falls within EPSILON of zero; setValue
 * overwrites a term; removeVariable unlinks a term and marks its slot with -1. A new term goes to
 * the slot after tail until the arrays have been filled once, and after that to a freed slot; the
 * arrays double when no slot is free. An empty row always restarts at slot 0. Each insert or
 * removal through add, setValue and removeVariable adjusts the variable's usageInRowCount and
 * calls addToRow, or calls removeFromRow when the caller's flag asks for it.
 */
package unnamed;

import java.util.Arrays;

/**
 * Row terms kept in parallel arrays and chained as a linked list ordered by variable id.
 */
public class ArrayLinkedVariables implements SolverRow.Terms {

    /**
     * add treats a coefficient or sum with absolute value below 0.001 as zero, so 0.0005 is never
     * stored. setValue drops only an exact 0.
     */
    public static float EPSILON = 0.001f;
    /**
     * Passed to addToRow and removeFromRow so that each variable can track the rows that reference
     * it.
     */
    public final SolverRow owner;
    /**
     * indexedVariables maps a stored id back to its LinearVariable for getVariable, clear and
     * toString.
     */
    public final SolverCache cache;
    public int currentSize = 0;
    /**
     * Capacity of the three arrays; it doubles on each growth, from 8 to 16 to 32.
     */
    public int ROW_SIZE = 8;
    /**
     * Cleared by removeVariable when the variable being removed is the candidate.
     */
    public LinearVariable mCandidate = null;
    /**
     * Slot to variable id. removeVariable writes -1 here, and slot reuse looks for that -1 to find
     * a free slot.
     */
    public int[] variables = new int[ROW_SIZE];
    /**
     * Slot to following slot in ascending id order; -1 ends the chain.
     */
    public int[] next = new int[ROW_SIZE];
    public float[] values = new float[ROW_SIZE];
    /**
     * Slot holding the smallest id, or -1 when the row is empty.
     */
    public int head = -1;
    /**
     * While mDidFillOnce is false, the highest slot handed out so far, so the next insert goes to
     * tail + 1. Once mDidFillOnce is true, the last freed slot, which the next insert reuses.
     */
    public int tail = -1;
    /**
     * Becomes true when tail reaches the end of the arrays; it switches slot choice from appending
     * to reuse.
     */
    public boolean mDidFillOnce = false;

    public ArrayLinkedVariables(SolverRow row, SolverCache cache) {
        this.owner = row;
        this.cache = cache;
    }

    @Override
    public final void clear() {
        // Like every walk here, this stops at -1 or after currentSize nodes, whichever comes
        // first.
        for (int i = this.head, count = 0; i != -1 && count < this.currentSize; count++) {
            LinearVariable variable = this.cache.indexedVariables[this.variables[i]];
            if (variable != null) {
                variable.removeFromRow(this.owner);
            }
            i = this.next[i];
        }
        this.head = -1;
        this.tail = -1;
        this.mDidFillOnce = false;
        this.currentSize = 0;
    }

    @Override
    public void add(LinearVariable variable, float value, boolean removeFromRow) {
        if (value > -EPSILON && value < EPSILON) {
            return;
        }
        int i = this.head;
        // An empty row always writes its first term to slot 0 and still advances tail.
        if (i == -1) {
            this.head = 0;
            this.values[this.head] = value;
            this.variables[this.head] = variable.id;
            this.next[this.head] = -1;
            variable.usageInRowCount++;
            variable.addToRow(this.owner);
            this.currentSize++;
            if (!this.mDidFillOnce) {
                this.tail++;
                if (this.tail >= this.variables.length) {
                    this.mDidFillOnce = true;
                    this.tail = this.variables.length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int current = i;
        int previous = -1;
        int counter = 0;
        // The walk stops on a matching id; if there is none, it ends with previous at the last
        // node whose id is below the new one.
        while (current != -1 && counter < this.currentSize) {
            if (this.variables[current] == variable.id) {
                float sum = this.values[current] + value;
                // A sum inside the EPSILON band snaps to 0, so 0.5 plus -0.4995 gives 0 and the
                // term is unlinked.
                if (sum > -EPSILON && sum < EPSILON) {
                    sum = 0.0f;
                }
                this.values[current] = sum;
                if (sum == 0.0f) {
                    if (current == this.head) {
                        this.head = this.next[current];
                    } else {
                        this.next[previous] = this.next[current];
                    }
                    if (removeFromRow) {
                        variable.removeFromRow(this.owner);
                    }
                    // After the first fill, tail points at the freed slot so that the next insert
                    // reuses it.
                    if (this.mDidFillOnce) {
                        this.tail = current;
                    }
                    variable.usageInRowCount--;
                    this.currentSize--;
                }
                return;
            }
            // Because the chain is sorted, previous ends as the node after which the new id
            // belongs. For ids 2, 5 and 9, inserting 7 sets previous to the slot of 5.
            if (this.variables[current] < variable.id) {
                previous = current;
            }
            current = this.next[current];
            counter++;
        }
        // Picks a slot: tail + 1 while still filling; after the first fill, tail if it was freed
        // (-1), else past the end.
        int insertIdx = this.tail + 1;
        if (this.mDidFillOnce) {
            if (this.variables[this.tail] != -1) {
                insertIdx = this.variables.length;
            } else {
                insertIdx = this.tail;
            }
        }
        // Past the end with spare capacity, the first slot marked -1 is used.
        if (insertIdx >= this.variables.length && this.currentSize < this.variables.length) {
            for (int i2 = 0; i2 < this.variables.length; i2++) {
                if (this.variables[i2] == -1) {
                    insertIdx = i2;
                    break;
                }
            }
        }
        // No free slot, so the arrays grow. At 8 full slots the ninth term goes to slot 8 of
        // 16-slot arrays, and tail becomes 7 and then 8 after the increment below.
        if (insertIdx >= this.variables.length) {
            insertIdx = this.variables.length;
            this.ROW_SIZE *= 2;
            this.mDidFillOnce = false;
            this.tail = insertIdx - 1;
            this.values = Arrays.copyOf(this.values, this.ROW_SIZE);
            this.variables = Arrays.copyOf(this.variables, this.ROW_SIZE);
            this.next = Arrays.copyOf(this.next, this.ROW_SIZE);
        }
        this.variables[insertIdx] = variable.id;
        this.values[insertIdx] = value;
        // Links the new slot after previous, or makes it the new head when its id is the smallest.
        if (previous != -1) {
            this.next[insertIdx] = this.next[previous];
            this.next[previous] = insertIdx;
        } else {
            this.next[insertIdx] = this.head;
            this.head = insertIdx;
        }
        variable.usageInRowCount++;
        variable.addToRow(this.owner);
        this.currentSize++;
        if (!this.mDidFillOnce) {
            this.tail++;
        }
        if (this.tail >= this.variables.length) {
            this.mDidFillOnce = true;
            this.tail = this.variables.length - 1;
        }
    }

    @Override
    public int getCurrentSize() {
        return this.currentSize;
    }

    @Override
    public LinearVariable getVariable(int index) {
        int i = this.head;
        int count = 0;
        while (i != -1 && count < this.currentSize) {
            if (count == index) {
                return this.cache.indexedVariables[this.variables[i]];
            }
            i = this.next[i];
            count++;
        }
        return null;
    }

    @Override
    public boolean contains(LinearVariable variable) {
        if (this.head == -1) {
            return false;
        }
        int i = this.head;
        int count = 0;
        while (i != -1 && count < this.currentSize) {
            if (this.variables[i] == variable.id) {
                return true;
            }
            i = this.next[i];
            count++;
        }
        return false;
    }

    @Override
    public float getVariableValue(int index) {
        int i = this.head;
        int count = 0;
        while (i != -1 && count < this.currentSize) {
            if (count == index) {
                return this.values[i];
            }
            i = this.next[i];
            count++;
        }
        return 0.0f;
    }

    @Override
    public final void setValue(LinearVariable variable, float value) {
        if (value == 0.0f) {
            removeVariable(variable, true);
            return;
        }
        int i = this.head;
        if (i == -1) {
            this.head = 0;
            this.values[this.head] = value;
            this.variables[this.head] = variable.id;
            this.next[this.head] = -1;
            variable.usageInRowCount++;
            variable.addToRow(this.owner);
            this.currentSize++;
            if (!this.mDidFillOnce) {
                this.tail++;
                if (this.tail >= this.variables.length) {
                    this.mDidFillOnce = true;
                    this.tail = this.variables.length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int current = i;
        int previous = -1;
        int counter = 0;
        while (true) {
            if (current != -1) {
                if (counter >= this.currentSize) {
                    break;
                } else if (this.variables[current] == variable.id) {
                    this.values[current] = value;
                    return;
                } else {
                    if (this.variables[current] < variable.id) {
                        previous = current;
                    }
                    current = this.next[current];
                    counter++;
                }
            } else {
                break;
            }
        }
        int insertIdx = this.tail + 1;
        if (this.mDidFillOnce) {
            if (this.variables[this.tail] != -1) {
                insertIdx = this.variables.length;
            } else {
                insertIdx = this.tail;
            }
        }
        if (insertIdx >= this.variables.length && this.currentSize < this.variables.length) {
            for (int i2 = 0; i2 < this.variables.length; i2++) {
                if (this.variables[i2] == -1) {
                    insertIdx = i2;
                    break;
                }
            }
        }
        if (insertIdx >= this.variables.length) {
            insertIdx = this.variables.length;
            this.ROW_SIZE *= 2;
            this.mDidFillOnce = false;
            this.tail = insertIdx - 1;
            this.values = Arrays.copyOf(this.values, this.ROW_SIZE);
            this.variables = Arrays.copyOf(this.variables, this.ROW_SIZE);
            this.next = Arrays.copyOf(this.next, this.ROW_SIZE);
        }
        this.variables[insertIdx] = variable.id;
        this.values[insertIdx] = value;
        if (previous != -1) {
            this.next[insertIdx] = this.next[previous];
            this.next[previous] = insertIdx;
        } else {
            this.next[insertIdx] = this.head;
            this.head = insertIdx;
        }
        variable.usageInRowCount++;
        variable.addToRow(this.owner);
        this.currentSize++;
        if (!this.mDidFillOnce) {
            this.tail++;
        }
        // Unlike add, this also marks the arrays as filled once every slot holds a term.
        if (this.currentSize >= this.variables.length) {
            this.mDidFillOnce = true;
        }
        if (this.tail >= this.variables.length) {
            this.mDidFillOnce = true;
            this.tail = this.variables.length - 1;
        }
    }

    @Override
    public final float getValue(LinearVariable variable) {
        int i = this.head;
        int count = 0;
        while (i != -1 && count < this.currentSize) {
            if (this.variables[i] == variable.id) {
                return this.values[i];
            }
            i = this.next[i];
            count++;
        }
        return 0.0f;
    }

    @Override
    public final float removeVariable(LinearVariable variable, boolean removeFromRow) {
        if (this.mCandidate == variable) {
            this.mCandidate = null;
        }
        if (this.head == -1) {
            return 0.0f;
        }
        int current = this.head;
        int previous = -1;
        int counter = 0;
        // Here previous is always the immediate predecessor, which the unlink needs.
        while (current != -1 && counter < this.currentSize) {
            if (this.variables[current] == variable.id) {
                if (current == this.head) {
                    this.head = this.next[current];
                } else {
                    this.next[previous] = this.next[current];
                }
                if (removeFromRow) {
                    variable.removeFromRow(this.owner);
                }
                variable.usageInRowCount--;
                this.currentSize--;
                // Marks the slot free so that the slot search in add and setValue can find it.
                this.variables[current] = -1;
                if (this.mDidFillOnce) {
                    this.tail = current;
                }
                return this.values[current];
            }
            previous = current;
            current = this.next[current];
            counter++;
        }
        return 0.0f;
    }

    @Override
    public void divideAll(float value) {
        int i = this.head, count = 0;
        while (i != -1 && count < this.currentSize) {
            this.values[i] = this.values[i] / value;
            i = this.next[i];
            count++;
        }
    }

    @Override
    public void invert() {
        int i = this.head, count = 0;
        while (i != -1 && count < this.currentSize) {
            float[] fArr = this.values;
            fArr[i] = fArr[i] * -1.0f;
            i = this.next[i];
            count++;
        }
    }

    @Override
    public float updateFromRow(SolverRow self, boolean removeFromRow) {
        float value = getValue(self.variable);
        removeVariable(self.variable, removeFromRow);
        SolverRow.Terms definition = self.terms;
        int count = definition.getCurrentSize();
        for (int i = 0; i < count; i++) {
            LinearVariable variable = definition.getVariable(i);
            add(variable, definition.getValue(variable) * value, removeFromRow);
        }
        return value;
    }

    @Override
    public String toString() {
        String str = "";
        for (int i = this.head, count = 0; i != -1 && count < this.currentSize; count++) {
            str = ((str + " -> ") + this.values[i] + " : ") + this.cache.indexedVariables[this.variables[i]];
            i = this.next[i];
        }
        return str;
    }
}
