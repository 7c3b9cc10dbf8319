/*
 * A singly linked last-in-first-out stack of strings: push puts a new node at head, pop unlinks
 * head, and toString walks from top to bottom.
 */
package app.calc;

public class StringStack {
    public class Node{
        String value;
        Node next = null;
        public Node(String val){
            value = val;
        }
    }
    Node head = null;
    public void push(String x){
        Node inserted;
        // Null pushes are dropped, so a null from pop marks an empty stack.
        if(x==null) return;
        if(head==null){
            inserted = new Node(x);
        }
        else{
            inserted = new Node(x);
            inserted.next = head;
        }
        head = inserted;
    }
    public String pop(){
        if(head==null){
            return null;
        }
        else{
            String val = head.value;
            head = head.next;
            return val;
        }
    }
    @Override
    public String toString(){
        Node currentNode = head;
        String result = "";
        if(currentNode == null) return result;
        // Values are joined with no separator, so pushing "a" then "b" prints "ba".
        result += currentNode.value;
        while (currentNode.next!=null){
            currentNode=currentNode.next;
            result += currentNode.value;
        }
        return result;
    }
}
