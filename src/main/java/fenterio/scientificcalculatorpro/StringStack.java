package fenterio.scientificcalculatorpro;

/**
 * A last-in-first-out stack of strings kept as a singly linked list. Null pushes are ignored, so
 * pop returns null only when the stack is empty.
 */
public class StringStack
{
    Node head=null; // Member to keep track of the top node in the linked list
    
    public class Node // Inner class for one node, linked to the node pushed before it
    {
        String data; // Instance of String data
        Node next=null;

        public Node(String data)
        {
        this.data=data; // Setter
        }  
    }

    @Override
    public String toString()
    {
        // Joins from top to bottom with no separator, so pushing "1" then "2" gives "21".
        if(head==null) // If stack is empty
        return "";
        else
        {
            String returning="";
            Node temp=head;
            returning+=temp.data;
            while(true) // Stops at the last node
            {
                if(temp.next!=null) // If this is not the last value
                {
                returning+=temp.next.data;
                temp=temp.next; // Move on to the node we just visited
                }
                else
                break;
            } 

            return returning;
        }
    }

    public void push(String input) // Push method
    {
        if(input==null)
        return;
        else if(head==null) // If stack is empty
        head= new Node(input);
        else
        {
        Node newnode=new Node(input); //Create new node
        newnode.next=head; //Link it to the current top node
        head=newnode; // Make it the new top node
        }
    }

    public String pop() // Pop method
    {
        if(head==null) // If stack is empty
        return null;
        else
        {
        String temp=head.data;
        head=head.next;
        return temp;
        }
    }
}
