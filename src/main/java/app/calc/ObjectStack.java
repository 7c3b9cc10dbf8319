/*
 * Keeps a last-in first-out stack of Expression values as a linked list: push prepends a node at
 * head, and pop unlinks it or throws a plain Exception when the stack is empty.
 */
package app.calc;

import app.algebra.Expression;

public class ObjectStack {

    ObjectNode head = null;

    public Expression pop() throws Exception {
        if (head == null)
            throw new Exception();
        // Null Expressions can be pushed and come back as null from pop; only head, not the value,
        // tells whether the stack is empty.
        Expression x = head.value;
        head = head.next;
        return x;
    }

    public void push(Expression x) {
        if (head == null)
            head = new ObjectNode(x);
        else {
            ObjectNode node = new ObjectNode(x);
            node.next = head;
            head = node;
        }
    }
    public class ObjectNode {

        Expression value;
        ObjectNode next = null;

        public ObjectNode(Expression x) {
            value = x;
        }
    }
}
