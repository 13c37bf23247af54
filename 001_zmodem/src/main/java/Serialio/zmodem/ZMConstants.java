package Serialio.zmodem;

/**
 * Protocol and other internal constants, 
 * that need not be visible on a package level
 */

interface ZMConstants {
  /* Various ASCII control chars that make up the protocol */
  static final byte ENQ = 0x05;
  /**
   * CAN has the same value as ZDLE, so any 0x18 on the wire is read as the escape byte.
   */
  static final byte CAN = 0x18;
  static final byte XOFF =  0x13;
  static final byte XON =  0x11;
  static final byte SOH =  0x01;
  static final byte STX =  0x02;
  static final byte EOT =  0x04;
  static final byte ACK =  0x06;
  static final byte NAK =  0x15;
  static final byte CPMEOF =  0x1A;
  static final byte SYN =  0x16;
  static final byte WANTCRC =  0x43;

  /* For whenever we're polling an input stream for availability */
  static final int TIMEOUT = -2;
  static final int RCDO = -3;
  static final int GCOUNT = -4;
  static final int WCEOT =  -10;

/* Keep the names and values as the "official" ZMODEM protocol, useful 
   for reference, etc. */

  static final byte ZPAD =  0x2A; /*'*' 052 Padding character begins frames */
  static final byte ZDLE =  0x18; /* 030 CAN Ctrl-x Zmodem escape - "ala BISYNC DLE */
  /**
   * 0x18 XOR 0x40 gives 0x58.
   */
  static final byte ZDLEE =  (ZDLE ^ 0100); /* Escaped ZDLE as transmitted */
  static final byte ZBIN =  0x41; /* 0101 CRC-16 */
  static final byte ZHEX =  0x42; /* 0102 ASCII hex numbers and CRC-16 */
  static final byte ZBIN32 =  0x43; /* 0103 Binary mode with 32 bit FCS */
  static final byte ZBINR32 =  0x44; /* 0104 */
  static final byte ZVBIN =  0x61; /* 0141 */
  static final byte ZVHEX =  0x62; /* 0142 */
  static final byte ZVBIN32 =  0x63; /* 0143 */
  static final byte ZVBINR32 =  0x64; /* 0144 */
  static final byte ZRESC =  0x7E; /* 0176 */
  static final int ZMAXHLEN =  16;	/* Max header information length NOT USED */
  static final byte ZRQINIT =  0x00; /* Request receiver info */
  static final byte ZRINIT =  0x01; /* Receiver info block follows */
  static final byte ZSINIT  =  0x02; /* Sender info block follows */
static final byte ZACK =  0x03;
  static final byte ZFILE =  0x04;
  static final byte ZSKIP =  0x05; /* File rejected */
  static final byte ZNAK =  0x06;
  static final byte ZABORT =  0x07;
  static final byte ZFIN =  0x08;
  static final byte ZRPOS =  0x09; /* Resume data trans */
  static final byte ZDATA =  0x0A; /* at 32 bit addr specified */
  static final byte ZEOF =  0x0B;
  static final byte ZFERR =  0x0C; /* File I/O error */
  static final byte ZCRC =  0x0D; /* Request for file CRC and response */
  static final byte ZCHALLENGE =  0x0E; /* Receiver's Challenge */
  static final byte ZCOMPL =  0x0F; /* Request is complete */
  static final byte ZCAN =  0x10;
  static final byte ZFREECNT =  0x11; /* Request for free bytes on filesystem */
  static final byte ZCOMMAND =  0x12; /* Command from sending program */
  static final byte ZSTDERR =  0x13; /* Ouput to std error, data follows */

/* Data subpacket frame end types */
  static final byte ZCRCE =  0x68; /* 'h' */
  static final byte ZCRCG =  0x69; /* 'i' */
  static final byte ZCRCQ =  0x6A; /* 'j' */
  static final byte ZCRCW =  0x6B; /* 'k' */
  
/* Receiver data subpacket specials */
  static final byte ZRUB0 =  0x6C; /* 'l' ASCII DEL */
  static final byte ZRUB1 =  0x6D; /* 'm' Complement of ASCII DEL */

/* Extra return values internal to this implementation */
  static final int GOTOR =  0400; /* 0x100 */
  static final int GOTCRCE =  0550; /* 0x168 ZCRCE | 0400 */
  static final int GOTCRCG =  0551; /* 0x169 ZCRCG | 0400 */
  static final int GOTCRCQ =  0552; /* 0x16A ZCRCQ | 0400 */
  static final int GOTCRCW =  0553; /* 0x16B ZCRCW | 0400 */
  static final int GOTCAN = 0430; /* 0x118 CAN | 0400 */

/* Bit Masks for ZRxxx  flag positions  */
  static final int ZF0 = 3;
  static final int ZF1 = 2;
  static final int ZF2 = 1;
  static final int ZF3 = 0;
  static final int ZP0 = 0;
  static final int ZP1 = 1;
  static final int ZP2 = 2;
  static final int ZP3 = 3;
  
  static final byte ZRPXWN = 0x08;
  static final byte ZRPXQQ = 0x09;


/* Bit Masks for ZRINIT flags byte ZF0 */
  static final byte CANFDX  =  0x01;        /* Rx can send and receive true FDX */
  static final byte CANOVIO  =  0x02;       /* Rx can receive data during disk I/O */
  static final byte CANBRK  =  0x04;        /* Rx can send a break signal */
  static final byte CANRLE  =  0x08;        /* Receiver can decode RLE */
  static final byte CANLZW  =  0x10;        /* Receiver can decode LZW */
  static final byte CANFC32 =  0x20;        /* Receiver can use 32 bit Frame Check */
  static final byte ESCCTL  =  0x40;        /* Receiver expects ctl chars to be escaped */
  /**
   * The cast is needed because 0x80 is outside the byte range; the stored value is -128.
   */
  static final byte ESC8 =  (byte)0x80;           /* Receiver expects 8th bit to be escaped */
  
/* Bit Masks for ZRINIT flags byte ZF1 */
static final byte CANVHDR =  0x01;        /*!< Variable headers OK */
  static final byte ZRRQWN  =  0x08;
  static final byte ZRRQQQ  =  0x10;
  /**
   * 0x18 is ZRRQWN | ZRRQQQ (0x08 | 0x10).
   */
  static final byte ZRQNVH  =  0x18;
  
/* Parameters for ZSINIT frame */
  static final byte ZATTNLEN  =  32;        /*!< Max length of attention string */
/* Bit Masks for ZSINIT flags byte ZF0 unimplemented */
  static final byte ALTCOFF  =  0x02;         /* Crc-16 instead of crc-32 in data subpackets */
  static final byte TESCCTL  =  0x40;         /* Transmitter expects ctl chars to be escaped */
  static final byte TESC8 =  (byte)0x80;           /* Transmitter expects 8th bit to be escaped */
  
/* Parameters for ZFILE frame */
/* Conversion options one of these in ZF0 */
  static final byte ZCBIN  =  1;            /*!< Binary transfer - inhibit conversion */
  static final byte ZCNL  =  2;             /*!< Convert NL to local end of line convention */
  static final byte ZCRESUM  =  3;          /*!< Resume interrupted file transfer */
  
/* Management include options, one of these in ZF1 */
  static final byte ZMSKNOLOC  =  (byte)0x80;;      /*!< Skip file if not present at rx */
  
/* Management options, one of these in ZF1 */
  static final byte ZMMASK  =  0x1f;        /*!< Mask for the choices below */
  static final byte ZMNEWL  =  1;           /*!< Transfer if source newer or longer */
  static final byte ZMCRC  =  2;            /*!< Transfer if different file CRC or length */
  static final byte ZMAPND  =  3;           /*!< Append contents to existing file (if any) */
  static final byte ZMCLOB  =  4;           /*!< Replace existing file */
  static final byte ZMNEW  =  5;            /*!< Transfer if source newer */
  static final byte ZMDIFF  =  6;           /*!< Transfer if dates or lengths different */
  static final byte ZMPROT  =  7;           /*!< Protect destination file */
  static final byte ZMCHNG  =  8;           /*!< Change filename if destination exists */
  
/* Transport options, one of these in ZF2 */
  static final byte ZTLZW  =  1;            /*!< Lempel-Ziv compression */
  static final byte ZTRLE  =  3;            /*!< Run Length encoding */
  
/* Extended options for ZF3, bit encoded */
  static final byte ZXSPARS =  0x40;        /*!< Encoding for sparse file operations */
  
/* Parameters for ZCOMMAND frame ZF0 (otherwise 0) */
  static final byte ZCANVHDR =  0x01;       /*!< Variable headers OK */
  
/* Bit Masks for ZCOMPL flags byte ZF0 */
  static final byte ZRWOVR  =  0x04;        /*!< Receiver Wants Overwrite */
  
/* Parameters for all frames */
  static final int Z_NULLS = 0;
  
  /**
   * 32768 bytes is 32 KiB.
   */
  static final int TXBSIZE  =  32768;       /*!< Transmit buffer size */
  
/* Additional ZMODEM stuff */
  static final byte ZCACK1  =  1;           /*!< Acknowledge a ZCRCQ */

  /* Frame type names, indexed by frame type + FTOFFSET */
  static final String [] FRAME_TYPES = {
    "No Response to Error Correction Request",	/* -4 */
    "No Carrier Detect",		/* -3 */
    "TIMEOUT",				/* -2 */
    "ERROR",				/* -1 */
    "ZRQINIT", 				/*  0 */
    "ZRINIT", 				/*  1 */
    "ZSINIT", 				/*  2 */
    "ZACK", 				/*  3 */
    "ZFILE", 				/*  4 */
    "ZSKIP", 				/*  5 */
    "ZNAK", 				/*  6 */
    "ZABORT", 				/*  7 */
    "ZFIN", 				/*  8 */
    "ZRPOS", 				/*  9 */
    "ZDATA", 				/* 10 */
    "ZEOF", 				/* 11 */
    "ZFERR", 				/* 12 */
    "ZCRC", 				/* 13 */
    "ZCHALLENGE", 			/* 14 */
    "ZCOMPL", 				/* 15 */
    "ZCAN", 				/* 16 */
    "ZFREECNT", 			/* 17 */
    "ZCOMMAND", 			/* 18 */
    "ZSTDERR",				/* 19 */ 
    "xxxxx"};				/* 20 - and so on... do not send */
  
  static final byte FTOFFSET = 4;
  static final byte FRTYPES = 22;

  /**
   * The index is the end type minus ZCRCE, so 0x68..0x6B map to 0..3.
   */
  static final String [] Z_END_NAMES = { 
    "ZCRCE",
    "ZCRCG",
    "ZCRCQ",
    "ZCRCW"
  };
  
  /**
   * Lowercase hex digits, indexed by a nibble value 0..15.
   */
  static final char digits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
  
  static final int ERROR = -1;  
  static final int OK = 0;
 
 
  static final int BLOCK_LEN=1024;
  /**
   * 4 blocks of 1024 give 4096.
   */
  static final int DEF_BUFFER_LEN= BLOCK_LEN * 4;

  static final int DEFBYTL = 2000000000;
  static final int RETRYMAX = 10;
}
