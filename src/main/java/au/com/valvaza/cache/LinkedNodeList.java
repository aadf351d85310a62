/*
 * Doubly linked list of ListNode with first and last pointers and a count. Nodes are always linked
 * at the front, so first is the most recently added or moved node and last is the oldest. Each
 * node records its owning list, and remove rejects a node from another list. moveToFront is remove
 * followed by addNode on the same node object, so references held elsewhere, such as LRUCache's
 * table, stay valid. The public mutators other than clear lock on the list instance.
 */
package au.com.valvaza.cache;

import au.com.valvaza.Logger;

//doubly linked list of cache nodes, most recently used first

public class LinkedNodeList<K, V>  {
    private Logger log = Logger.LinkedNodeList;

    private ListNode<K, V> first;
    private ListNode<K, V> last;

    private int size;


    public int size()
    {
        return size;
    }

    public ListNode<K, V> getFirstNode()
    {
        return first;
    }

    public ListNode<K, V> getLastNode()
    {
        return last;
    }

    public LinkedNodeList()
    {
        first = null;
        last = null;
        size = 0;
    }


    /**
     * item must not be null, because its toString is evaluated for the log text even when verbose
     * output is off.
     */
    public ListNode<K, V> add(K key, V item) {
        synchronized (this) {
            log.verbose("add: " + item.toString());
            ListNode<K, V> toAdd = new ListNode<K, V>(this, key, item);
            addNode(toAdd);
            return toAdd;
        }
    }

    public void moveToFront(ListNode<K, V> node) {
        synchronized (this) {

            log.verbose("moveToFront: " + node.value.toString());

            // The first node is already in place, so no relinking is needed.
            if (node == first) return;//already first

            remove(node);

            addNode(node);
            log.verbose("after moveToFront: " + node.value.toString());

        }
    }

    /**
     * Expects the node's next and previous links to be null; for moved nodes, remove clears them
     * beforehand.
     */
    private void addNode(ListNode<K, V> toAdd) {
        synchronized (this) {
            log.verbose("addNode: " + toAdd.value.toString());
            ++size;

            if (first == null) {
                last = toAdd;
                first = toAdd;
                return;
            }

            first.previous = toAdd;
            toAdd.next = first;
            first = toAdd;

        }
    }

    /**
     * On an empty list, last is null; remove returns immediately and null is returned.
     */
    public ListNode<K, V> removeLast() {
        synchronized (this) {
            log.verbose("removeLast");
            ListNode<K, V> toRemove = last;
            remove(toRemove);
            return toRemove;
        }
    }

    public void remove(ListNode<K, V> node)
    {
        synchronized (this) {
            if (node == null) return;
            log.verbose("removing " + node.value.toString());

            // Guards the rule that a node is only unlinked from the list that created it.
            if (node.list != this) throw new RuntimeException("Trying to remove a node from a list it doesn't belong to. You made Alex sad.");

            // A single-node list has first equal to last, so it takes the first branch, which also
            // clears last.
            --size;
            if (node == first) {
                log.verbose("removing first element");
                first = first.next;
                if (first == null)
                    last = null;
                else
                    first.previous = null;
            } else if (node == last) {
                log.verbose("removing last element");
                // Reached only when the list has at least two nodes, so last.previous is not null
                // here.
                last = last.previous;
                last.next = null;
            } else {
                log.verbose("removing element from the middle");
                ListNode<K, V> before = node.previous;
                ListNode<K, V> after = node.next;

                before.next = after;
                after.previous = before;
            }

            // Clearing both links lets addNode relink this node cleanly in moveToFront.
            node.next = null;
            node.previous = null;
        }
    }

    // Not synchronized: call only while holding the owning cache's lock
    public void clear()
    {
        // Saves next before clearing each node's links, so the walk can continue.
        ListNode<K, V> node = first;
        while (node != null)
        {
            ListNode<K, V> toDelete = node;
            node = node.next;

            toDelete.previous = null;

            toDelete.next = null;
        }

        last = null;
        first = null;
        size = 0;
    }

}
