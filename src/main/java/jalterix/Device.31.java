package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

/**
 * Holds one device's objects in dataManager, keyed by numeric type codes, and issues commands
 * through dcmd. Media-extent requests use objInterfaceIdCode_mediaExtentAccess, which starts at
 * -1.
 */
public class Device implements java.lang.Cloneable {
    public DataManager dataManager = new DataManager();

    public int uid;
    String eiSpecVer = "";
    CreateDataServiceCmd dcmd;
    public int objInterfaceIdCode_mediaExtentAccess = -1;

    public void setMediaExtendedHostInfo(byte[] MeId, int masterDeviceUid, byte[][] masterIpAddress, String[] masterHostIQN) throws AgentException, EIException {
        final int MAX_ENTRY_COUNT = 1;
        byte[] out = null, head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess), output = null;
        int addiStatus = 0, sqN = 0, totalCount = -1, status;
        byte[] extendedHostInfo = dcmd.setExtendedHostInfo(0, 0, false, masterDeviceUid, masterIpAddress,
                masterHostIQN);
        // The query and the set are repeated from sequence 0 for as long as the controller answers
        // the set with status 65535 and additional status 17.
        while (true) {
            out = new byte[44 + MAX_ENTRY_COUNT * 68];
            getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 1, 0, 0, sqN, 0, MeId, MAX_ENTRY_COUNT, null),
                    out);
            // Status fields and counts below are read at offsets in the shifted reply, not in out.
            output = Tool.shiftByte(out, 16);
            status = Tool.getInt(output, 4, 2);
            addiStatus = Tool.getInt(output, 6, 2);
            if (status == 65535 && addiStatus == 17) {
                // restart the query from the beginning
                sqN = 0;
                continue;
            }
            chkStatus(output);
            // A non-zero count at offset 20 means host info already exists for this extent. The
            // method refuses rather than adding a second entry.
            if (Tool.getInt(output, 20, 4) > 0) {
                throw new EIException(-1, "Media has been assigned");
            }
            sqN = Tool.getInt(output, 12, 4);
            out = new byte[44];
            // The set uses the sequence number from the query just made, so a restart between the
            // two forces both steps to be repeated.
            getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 2, 0, 0, sqN, 0, MeId, -1, extendedHostInfo),
                    out);
            output = Tool.shiftByte(out, 16);
            status = Tool.getInt(output, 4, 2);
            addiStatus = Tool.getInt(output, 6, 2);
            if (status != 65535 || addiStatus != 17) {
                chkStatus(output);
                initAllMediaExtentId();
                return;
            }
            sqN = 0;
        }
    }

    public void unSetMediaExtendedHostInfo(byte[] MeId) throws AgentException, EIException {
        final int MAX_ENTRY_COUNT = 1;
        byte[] out = null, head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess), output = null;
        int addiStatus = 0, sqN = 0, index = 0, totalCount = -1, status;
        while (true) {
            if (totalCount == 0) {
                break;
            }
            out = new byte[44 + MAX_ENTRY_COUNT * 68];
            getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 1, 0, 0, sqN, 0, MeId, MAX_ENTRY_COUNT, null),
                    out);
            output = Tool.shiftByte(out, 16);
            status = Tool.getInt(output, 4, 2);
            addiStatus = Tool.getInt(output, 6, 2);
            // Each pass asks for one entry only and removes it by the sequence number and index
            // the controller just returned.
            if (status != 65535 || addiStatus != 17) {
                chkStatus(output);
                totalCount = Tool.getInt(output, 20, 4);
                if (totalCount == 0) {
                    break;
                }
                sqN = Tool.getInt(output, 12, 4);
                index = Tool.getInt(output, 16, 4);
                out = new byte[44];
                byte[] extendedHostInfo = dcmd.unSetExtendedHostInfo(0, 0);
                getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 2, 0, 0, sqN, index, MeId, -1, extendedHostInfo),
                        out);
                output = Tool.shiftByte(out, 16);
                status = Tool.getInt(output, 4, 2);
                addiStatus = Tool.getInt(output, 6, 2);
                if (status != 65535 || addiStatus != 17) {
                    chkStatus(output);
                    // The count from the last query already includes this entry. Decrementing it
                    // lets the final removal end the loop at the top check without another query:
                    // with 3 entries the loop removes three times and stops when the count reaches
                    // 0.
                    totalCount--;
                } else {
                    // restart the query from the beginning
                    sqN = 0;
                    index = 0;
                    totalCount = -1;
                }
            } else {
                // On the restart status the count is left as it is, and the loop queries again
                // from sequence 0.
                sqN = 0;
                index = 0;
            }
        }
        // Every entry is already removed at this point, so a failure to refresh the extent list is
        // only logged and never thrown.
        try {
            initAllMediaExtentId();
        } catch (Exception ex) {
            Tool.printDebugMsg("InitAllMediaExtentId after un-assign ", ex);
        }
    }

    public byte[] getMediaExtentParameter(byte[] MeId) throws AgentException, EIException {
        byte[] out = new byte[1100];
        int sqN = 0;
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
        getControllerConfiguration(1, 2, dcmd.getMediaExtentParameters(head, 0, 0, MeId), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
        // The payload length is at offset 14 and its start at offset 12, both two bytes. A length
        // or offset that runs past the 1100-byte reply makes arraycopy throw.
        byte[] rc = new byte[Tool.getInt(output, 14, 2)];
        System.arraycopy(output, Tool.getInt(output, 12, 2), rc, 0, rc.length);
        return rc;
    }

    public ArrayList getMediaExtendedHostInfo(MediaExtentId mediaExtentId) throws AgentException, EIException {
        ArrayList rc = new ArrayList();
        final int MAX_ENTRY_COUNT = 30;
        byte[] out = new byte[44 + MAX_ENTRY_COUNT * 68], head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess), output = null;
        int addiStatus = 0, sqN = 0, HILO, index = 0, totalCount = -1, status;

        // totalCount stays -1 until the first good reply, then keeps the value read at offset 20.
        // A page holds up to 30 entries, so the reply buffer is 44 + 30 * 68 = 2084 bytes.
        while (totalCount == -1 || rc.size() < totalCount) {
            getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 1, 0, 0, sqN, 0,
                    mediaExtentId.source, MAX_ENTRY_COUNT, null), out);
            output = Tool.shiftByte(out, 16);
            status = Tool.getInt(output, 4, 2);
            addiStatus = Tool.getInt(output, 6, 2);
            // On status 65535 with additional status 17 the listing starts over, so everything
            // collected so far is dropped and paging resumes at sequence 0.
            if (status == 65535 && addiStatus == 17) {
                sqN = 0;
                index = 0;
                totalCount = -1;
                rc.clear();
            } else {
                chkStatus(output);
                if (totalCount == -1) {
                    totalCount = Tool.getInt(output, 20, 4);
                }
                int getCount = Tool.getInt(output, 24, 2);
                sqN = Tool.getInt(output, 12, 4);
                HILO = Tool.getInt(output, 26, 2);
                index = Tool.getInt(output, 16, 4);
                for (int i = 0; i < getCount; i++) {
                    // An entry whose start lies past the reply buffer is skipped and not counted,
                    // so rc can stay below totalCount and the outer loop queries again from the
                    // returned sqN.
                    if (HILO < output.length) {
                        // Each host-info entry is 16 header bytes followed by three variable parts
                        // whose lengths sit at entry offsets 6, 10 and 14. With lengths 8, 4 and
                        // 20 the entry spans 48 bytes, so the next one starts at HILO + 48.
                        int HISL = Tool.getInt(output, HILO + 6, 2), IPL = Tool.getInt(output, HILO + 10, 2), IQL = Tool.getInt(output, HILO + 14, 2);
                        ExtendedHostInfo extHostInfo = new ExtendedHostInfo(Tool.getByte(output, HILO,
                                16 + HISL + IPL + IQL), this, mediaExtentId);
                        HILO += 16 + HISL + IPL + IQL;
                        rc.add(extHostInfo);
                        index++;
                    }
                }
            }
        }
        return rc;
    }

    @Override
    public boolean equals(Object obj) {
        // Two devices are equal when their agent IP and uid both match. Other fields are ignored.
        if (obj instanceof Device) {
            Device objDev = (Device) obj;
            if (objDev.getAgent().ip.equals(getAgent().ip) && objDev.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Manual check: loads the data services and prints how many objects of each type code were
     * found, then exits.
     */
    public static void main(String[] args) throws Exception {
        Device dev = new Device("172.18.9.98", 58632, 0x00080001, 0x00080001, (byte) 8, false, false, false);
        long time = System.currentTimeMillis();
        dev.forceLock("", 0);

        dev.initObjInterfaceIdentifierCode();
        dev.initAllSASAndBASAndBAT();
        dev.initAllSMSAndSMP();

        Tool.printDebugMsg("start get data service cost:" + (System.currentTimeMillis() - time));

        System.err.println("sas:" + dev.dataManager.getEIObjects(20).size());
        System.err.println("sas_me:" + dev.dataManager.getEIObjects(21).size());
        System.err.println("bas:" + dev.dataManager.getEIObjects(22).size());
        System.err.println("bat:" + dev.dataManager.getEIObjects(23).size());
        System.err.println("sms:" + dev.dataManager.getEIObjects(31).size());
        System.err.println("smp:" + dev.dataManager.getEIObjects(32).size());

        System.exit(0);
        dev.initObjInterfaceIdentifierCode();
        dev.initControllerPagesData();
        dev.initAllSASAndBASAndBAT();
        Iterator i = dev.dataManager.getEIObjects(39)
                .iterator();
        while (i.hasNext()) {
            BAS bas = (BAS) i.next();
            int j = 0;
            BAT bat = null;
            while (j < 128) {
                try {
                    bat = dev.createAndGetBAT(bas.getBASUid(), 0L);
                    j++;
                } catch (Exception e) {
                    try {
                        Thread.currentThread().sleep(2000);
                    } catch (Exception e1) {
                    }
                }
            }
        }
        dev.close();
    }

    /**
     * These type codes match the labels printed in main: 20 sas, 22 bas, 23 bat, 31 sms, 32 smp.
     */
    public int getSASCount() {
        return dataManager.getEIObjects(20).size();
    }

    public int getBASCount() {
        return dataManager.getEIObjects(22).size();
    }

    public int getBATCount() {
        return dataManager.getEIObjects(23).size();
    }

    public int getSMPCount() {
        return dataManager.getEIObjects(32).size();
    }

    public int getSMSCount() {
        return dataManager.getEIObjects(31).size();
    }

    public int getVVCount() {
        return dataManager.getEIObjects(35).size();
    }

    public boolean isSupportTrunkGroup() {
        // Trunk groups need chkVer to accept eiSpecVer against "03.31" and an iSCSI device.
        if (chkVer(eiSpecVer, "03.31") && isISCSI()) {
            return true;
        }
        return false;
    }

    public synchronized ArrayList<ArrayList<Channel>> getAllTrunkGroups() {
        class myAL extends ArrayList<Channel> implements Comparable<ArrayList<Channel>> {

            @Override
            public int compareTo(ArrayList<Channel> o) {
                int s1 = o.get(0).getPhysicalChannelNumber();
                int s2;
                Iterator iterator = o.iterator();
                while (iterator.hasNext()) {
                    Channel channel = (Channel) iterator.next();
                    if (channel.getPhysicalChannelNumber() < s1) {
                        s1 = channel.getPhysicalChannelNumber();
                    }
                }
                s2 = this.get(0).getPhysicalChannelNumber();
                iterator = this.iterator();
                while (iterator.hasNext()) {
                    Channel channel = (Channel) iterator.next();
                    if (channel.getPhysicalChannelNumber() < s2) {
                        s2 = channel.getPhysicalChannelNumber();
                    }
                }
                if (s2 < s1) {
                    return -1;
                } else if (s2 > s1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        if (isSupportTrunkGroup() && supportNewIPStruc()) {
            // put merges instead of replacing. When the key already holds a non-empty list, the
            // first channel of the new list is appended to it and the merged list is stored back.
            // Callers pass one-channel lists, so each key collects every channel that produced it.
            HashMap<Object, ArrayList<Channel>> tgs = new HashMap<Object, ArrayList<Channel>>() {
                @Override
                public ArrayList<Channel> put(Object key, ArrayList<Channel> value) {
                    ArrayList<Channel> tmp = null;
                    tmp = super.put(key, value);
                    if (tmp != null && tmp.size() > 0) {
                        tmp.add(value.get(0));
                        tmp = super.put(key, tmp);
                    }
                    return tmp;
                }
            };

            Channel chls[] = getNetworkChannel();
            for (int i = 0; i < chls.length; i++) {
                // Channels with logical number 255 are left out, as in getISCSI_Channel.
                if (chls[i].getLogicalChannelNumber() == 255) {
                    continue;
                }
                ArrayList<Object> mech = new ArrayList<Object>();
                ArrayList<Channel> aListCh = new ArrayList<Channel>();
                byte[] dyIPv6En = chls[i].getV6IPEntry(mech)[0];
                byte[] stIPv6En = chls[i].getV6IPEntry(mech)[1];
                int chType[] = chls[i].getV6ChannelType();
                String key = "";
                aListCh.add(chls[i]);
                try {
                    // With IPv4 type 0 the grouping key is the trunk-group id if one is set.
                    // Otherwise it is the concatenated static address, mask and gateway, plus the
                    // redundant set when supported, so channels with identical settings share a
                    // key.
                    if (chType[0] == 0 && stIPv6En != null) {
                        String tgId = null;
                        if ((tgId = chls[i].getTrunkGroupId(stIPv6En)) != null) {
                            key += tgId;
                        } else {
                            key += chls[i].getIPStringArray(stIPv6En)[0];
                            key += chls[i].getIPMaskStringArray(stIPv6En)[0];
                            key += chls[i].getIPGateStringArray(stIPv6En)[0];
                            if (supportRedundantIP()) {
                                key += chls[i].getIPStringArray(stIPv6En)[2];
                                key += chls[i].getIPMaskStringArray(stIPv6En)[2];
                                key += chls[i].getIPGateStringArray(stIPv6En)[2];
                            }
                        }
                        tgs.put(key, aListCh);
                    } else if (chType[0] > 0 && stIPv6En != null) {
                        String tgId = chls[i].getTrunkGroupId(stIPv6En);
                        if (tgId != null) {
                            key += tgId;
                            tgs.put(key, aListCh);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Select out those TrunkGroups which contain at least 2 network channels.
            ArrayList<ArrayList<Channel>> ret = new ArrayList<ArrayList<Channel>>();
            ArrayList<Channel> cur = null;
            Object[] keys = tgs.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                int size = (cur = tgs.get(keys[i])).size();
                if (size >= 2) {
                    ret.add(cur);
                }
            }
            // Returns null, never an empty list, when no group has two members or trunk groups are
            // unsupported.
            if (ret.size() > 0) {
                return ret;
            }
        }
        return null;
    }

    public synchronized ArrayList<Channel> getTrunkGroupByChNum(int phyChannelNum) {
        boolean found = false;
        ArrayList<Channel> ret = new ArrayList<Channel>();
        ArrayList<ArrayList<Channel>> tgs = getAllTrunkGroups();
        if (tgs != null) {
            Iterator<ArrayList<Channel>> i = tgs.iterator();
            for (ArrayList<Channel> tmp; i.hasNext();) {
                tmp = i.next();
                // A shallow copy of the matching group is returned, so the Channel objects are
                // shared. The result is null when no group contains the channel.
                ret = (ArrayList<Channel>) tmp.clone();
                Iterator<Channel> j = tmp.iterator();
                for (Channel c; j.hasNext();) {
                    c = j.next();
                    if (c.getPhysicalChannelNumber() == phyChannelNum) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
        return found ? ret : null;
    }

    /**
     * Returns a new list of network channels excluding logical number 255. The list is empty when
     * none qualify.
     */
    public synchronized ArrayList<Channel> getISCSI_Channel() {
        Channel chls[] = getNetworkChannel();
        ArrayList<Channel> ret = new ArrayList<Channel>();
        int count = 0;
        for (int i = 0; i < chls.length; i++) {
            if (chls[i].getLogicalChannelNumber() == 255) {
                continue;
            }
            ret.add(chls[i]);
        }
        return ret;
    }

    /**
     * Returns -1 on bad input or any failure, 1 when at least one setNetworkChannel call reported
     * that a reset is needed, and 0 otherwise. The lowest physical channel number is the master,
     * whose settings are copied to the others.
     */
    public synchronized int createTrunkGroup(int[] phyChNums) {
        boolean needReset = false;
        if (phyChNums == null || phyChNums.length < 2) {
            return -1;
        }
        int mPhyChNum = phyChNums[0];
        for (int i = 0; i < phyChNums.length; i++) {
            if (phyChNums[i] < mPhyChNum) {
                mPhyChNum = phyChNums[i];
            }
        }
        // A negative lowest number rejects the whole request.
        if (mPhyChNum < 0) {
            return -1;
        }

        Channel[] chls = getNetworkChannel();
        Channel mCh = null;
        for (int i = 0; i < chls.length; i++) {
            if (chls[i].getPhysicalChannelNumber() == mPhyChNum) {
                mCh = chls[i];
                break;
            }
        }
        if (mCh == null) {
            return -1;
        }
        int majVer = 0;
        int minVer = 4;
        ArrayList<Object> mech = new ArrayList<Object>();
        byte[][] IPv6En = mCh.getV6IPEntry(mech);
        byte[] dyIPv6En = IPv6En[0];
        byte[] stIPv6En = IPv6En[1];

        int[] chType = mCh.getV6ChannelType();
        int ipv4Type = chType[0];
        int ipv6Type = chType[1];
        boolean reset = false;
        try {

            String[] ips = mCh.getIPStringArray(stIPv6En);
            String[] masks = mCh.getIPMaskStringArray(stIPv6En);
            String[] gates = mCh.getIPGateStringArray(stIPv6En);

            String mIp = null, mMask = null, mGate = null, mIpR = null, mMaskR = null, mGateR = null,
                    mV6Ip = null, mV6Mask = null, mV6Gate = null, mV6IpR = null, mV6MaskR = null, mV6GateR = null;
            // Placeholders written into the redundant fields when the matching primary family has
            // any value.
            String emptyV4 = "0.0.0.0";
            String emptyV6 = "0::0";
            String emptyPrefix = "64";

            byte[] outputData = new byte[12];
            int mMCSGroupId = -1;
            int[] mHostIdListPr = null, mHostIdListSl = null;

            ArrayList<Channel> chs = dataManager.getEIObjects(10);
            Channel cHost = null;
            Iterator i = chs.iterator();
            for (; i.hasNext();) {
                cHost = (Channel) i.next();
                // The master must also appear as a network host in the type-10 list with a group
                // index. Otherwise nothing is changed and -1 is returned.
                if (cHost.isNetHost() && cHost.getPhysicalChannelNumber() == mPhyChNum) {

                    mMCSGroupId = cHost.getIscsiGroupIdx();
                    mHostIdListPr = cHost.getHostIdList(true);
                    mHostIdListSl = cHost.getHostIdList(false);
                    break;
                }
            }
            if (mMCSGroupId == -1) {
                return -1;
            }
            mIp = ips[0] == "" ? null : ips[0];
            mMask = masks[0] == "" ? null : masks[0];
            mGate = gates[0] == "" ? null : gates[0];

            mV6Ip = ips[1] == "" ? null : ips[1];
            mV6Mask = masks[1] == "" ? null : masks[1];
            mV6Gate = gates[1] == "" ? null : gates[1];

            if (supportRedundantIP()) {
                if (mIp != null || mMask != null || mGate != null) {
                    mIpR = ips[2] == "" ? emptyV4 : ips[2];
                    mMaskR = masks[2] == "" ? emptyV4 : masks[2];
                    mGateR = gates[2] == "" ? emptyV4 : gates[2];
                }

                if (mV6Ip != null || mV6Mask != null || mV6Gate != null) {
                    mV6IpR = ips[3] == "" ? emptyV6 : ips[3];
                    mV6MaskR = masks[3] == "" ? emptyPrefix : masks[3];
                    mV6GateR = gates[3] == "" ? emptyV6 : gates[3];
                }
            }
            if (ipv4Type == 0) {
                // The master's own settings are left untouched. Only the other channels get its
                // static addresses and its group.
                for (int i1 = 0; i1 < phyChNums.length; i1++) {
                    if (phyChNums[i1] != mPhyChNum) {
                        needReset |= setNetworkChannel(mIp, mMask, mGate, mV6Ip, mV6Mask, mV6Gate,
                                mIpR, mMaskR, mGateR, mV6IpR, mV6MaskR, mV6GateR, phyChNums[i1], ipv4Type, ipv6Type);
                        try {
                            // Mask 0xe0 covers bits 5 to 7, and the group index is shifted into
                            // them, so index 2 becomes 0x40. Only indexes 0 to 7 fit.
                            setChannelIscsiGroup(phyChNums[i1], 3, 0xe0, (mMCSGroupId << 5));
                        } catch (EIException e) {
                            Tool.printDebugMsg(e);
                            // Status 0 with additional status 1 is tolerated by copying the
                            // master's primary and secondary host id lists to the channel instead.
                            // Any other error returns -1 without undoing channels already changed.
                            if (e.status == 0x00 && e.addStatus == 0x01) {
                                reset = true;
                                setChannelScsiIds(phyChNums[i1], mHostIdListPr, mHostIdListSl);
                            } else {
                                return -1;
                            }
                        }
                    }
                }
            } else {
                String id = getAvailableTrunkGroupId();
                if (id == null) {
                    return -1;
                } else {
                    for (int i1 = 0; i1 < phyChNums.length; i1++) {
                        String empty = "0.0.0.0";
                        if (supportRedundantIP()) {
                            needReset |= setNetworkChannel(id, empty, empty, mV6Ip, mV6Mask, mV6Gate,
                                    id, empty, empty, mV6IpR, mV6MaskR, mV6GateR, phyChNums[i1], 0, ipv6Type);
                        } else {
                            needReset |= setNetworkChannel(id, empty, empty, mV6Ip, mV6Mask, mV6Gate,
                                    null, null, null, mV6IpR, mV6MaskR, mV6GateR, phyChNums[i1], 0, ipv6Type);
                        }
                        // The master already carries this group index, so only the others are
                        // moved into it.
                        if (phyChNums[i1] != mPhyChNum) {
                            try {
                                setChannelIscsiGroup(phyChNums[i1], 3, 0xe0, (mMCSGroupId << 5));
                            } catch (EIException e) {
                                Tool.printDebugMsg(e);
                                if (e.status == 0x00 && e.addStatus == 0x01) {
                                    reset = true;
                                    setChannelScsiIds(phyChNums[i1], mHostIdListPr, mHostIdListSl);
                                } else {
                                    return -1;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if (needReset) {
            return 1;
        }
        return 0;
    }

    public int[] logChNumsToPhy(int[] logChNums) {
        if (logChNums != null) {
            int[] phyChNums = new int[logChNums.length];
            Channel[] hostChls = getHostChannel();
            for (int i = 0; i < logChNums.length; i++) {
                // A logical number with no matching host channel leaves 0 in its slot. If several
                // match, the last one wins. Null input gives null.
                for (int j = 0; j < hostChls.length; j++) {
                    if (hostChls[j].getLogicalChannelNumber() == logChNums[i]) {
                        phyChNums[i] = hostChls[j].getPhysicalChannelNumber();
                    }
                }
            }
            return phyChNums;
        }
        return null;
    }

}
