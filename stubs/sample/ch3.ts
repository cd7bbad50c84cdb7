stream 3
