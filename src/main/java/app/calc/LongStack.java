/*
 * Keeps a last-in first-out stack of longs as a singly linked list: push puts a new node in front
 * of head, and pop unlinks it. pop on an empty stack throws a plain Exception.
 */
package app.calc;

public class LongStack {

    LongNode head = null;

    public long pop() throws Exception {
        if (head == null)
            throw new Exception();
        long x = head.value;
        head = head.next;
        return x;
    }

    public void push(long x) {
        if (head == null)
            head = new LongNode(x);
        else {
            LongNode node = new LongNode(x);
            node.next = head;
            head = node;
        }
    }
    public class LongNode {

        long value;
        LongNode next = null;

        public LongNode(long x) {
            value = x;
        }
    }
}
