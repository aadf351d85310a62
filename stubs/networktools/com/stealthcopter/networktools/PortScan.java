/*
 * Stand-in for PortScan of the AndroidNetworkTools library, which no registry that the build uses
 * serves. Only the members that au.com.velriria.network.util.NetworkSetting calls: it scans the
 * given TCP ports of one address with a connect time-out and returns the open ones.
 */
package com.stealthcopter.networktools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class PortScan {

    private final InetAddress address;
    private int timeOutMillis = 1000;
    private List<Integer> ports = new ArrayList<>();

    private PortScan(InetAddress address) {
        this.address = address;
    }

    public static PortScan onAddress(String address) throws UnknownHostException {
        return new PortScan(InetAddress.getByName(address));
    }

    public PortScan setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    /** TCP is the only method this stand-in has. */
    public PortScan setMethodTCP() {
        return this;
    }

    /** Ports as "80", "80,443" or ranges such as "49150-49159", comma separated. */
    public PortScan setPorts(String portString) {
        List<Integer> list = new ArrayList<>();
        for (String part : portString.split(",")) {
            String[] range = part.trim().split("-");
            int low = Integer.parseInt(range[0].trim());
            int high = range.length > 1 ? Integer.parseInt(range[1].trim()) : low;
            for (int port = low; port <= high; port++) {
                list.add(port);
            }
        }
        ports = list;
        return this;
    }

    /** Scans the ports at once and returns the open ones in ascending order. */
    public ArrayList<Integer> doScan() {
        ArrayList<Integer> open = ports.parallelStream().filter(this::isOpen)
                .collect(Collectors.toCollection(ArrayList::new));
        Collections.sort(open);
        return open;
    }

    private boolean isOpen(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), timeOutMillis);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
